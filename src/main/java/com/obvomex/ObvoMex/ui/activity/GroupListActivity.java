package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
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
 * The community's forum groups with the user's state in each: the user's own, then those they may join. A tap
 * opens the group's forum, whose header joins or leaves it.
 */
public class GroupListActivity extends ServerListActivity {

    private final List<GroupItem> groups = new ArrayList<>();
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_manage_groups);
    }

    @Override
    protected void request(String tag) {
        this.tag = tag;
        AppDelegate.getAPIClient().request(RequestType.GetMyForumGroup,
                RequestBuilder.getBuilder().setPathIds(AppDelegate.getUserManager().getUser().getId()).build(), tag);
    }

    @Override
    protected List<String> names(Response response) {
        List<String> names = new ArrayList<>();
        boolean joined = response.getRequestType() == RequestType.GetMyForumGroup;
        for (Object group : (ResponseList<?>) response) {
            groups.add((GroupItem) group);
            names.add(getString(joined ? R.string.group_row_joined : R.string.group_row_join, ((GroupItem) group).getTitle()));
        }
        // Those the user may join come after the user's own.
        if (joined) AppDelegate.getAPIClient().request(RequestType.GetAvailableGroups, RequestBuilder.getBuilder().build(), tag);
        return names;
    }

    @Override
    protected void onItemClick(int position) {
        startActivity(new Intent(this, ForumActivity.class).putExtra(ForumActivity.EXTRA_SELECTED_GROUP_ITEM, groups.get(position)));
    }
}
