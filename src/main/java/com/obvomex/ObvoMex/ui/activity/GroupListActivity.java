package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum groups the user belongs to.
 */
public class GroupListActivity extends ServerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_manage_groups);
    }

    @Override
    protected void request(String tag) {
        AppDelegate.getAPIClient().request(RequestType.GetMyForumGroup,
                RequestBuilder.getBuilder().setPathIds(AppDelegate.getUserManager().getUser().getId()).build(), tag);
    }

    @Override
    protected List<String> names(Response response) {
        List<String> names = new ArrayList<>();
        for (Object group : (ResponseList<?>) response) names.add(((GroupItem) group).getTitle());
        return names;
    }
}
