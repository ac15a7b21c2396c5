/*
 * Lists the members of one forum group. The title carries the group name from the extras, request
 * asks for GetForumGroupMembers with the group id in the path, and names turns each returned user
 * into a row showing the display name.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a forum group, by the group's CMS id.
 */
public class ForumGroupMembersActivity extends ServerListActivity {

    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_GROUP_NAME = "group_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_group_members, getIntent().getStringExtra(EXTRA_GROUP_NAME)));
    }

    @Override
    protected void request(String tag) {
        // The id extra is a string and goes into the path as is.
        AppDelegate.getAPIClient().request(RequestType.GetForumGroupMembers,
                RequestBuilder.getBuilder().setPathIds(getIntent().getStringExtra(EXTRA_GROUP_ID)).build(), tag);
    }

    @Override
    protected List<String> names(Response response) {
        List<String> names = new ArrayList<>();
        // Every element of the response list is taken to be a MainUser; rows keep the server's
        // order.
        for (Object user : (ResponseList<?>) response) names.add(((MainUser) user).getDisplayName());
        return names;
    }
}
