package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.widget.DiscussionGroupDetailWidget;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.List;

/**
 * The forum of one group: its header (members, join and leave). Without a group in the intent it
 * shows the first of the user's forum groups.
 */
public class ForumActivity extends BaseActivity {

    public static final String EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item";
    private static final String TAG_MEMBERSHIP = "forum_group_membership";

    private DiscussionGroupDetailWidget groupDetail;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_MEMBERSHIP);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            groupDetail.setGroupItem((GroupItem) response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        groupDetail = findViewById(R.id.group_detail);
        GroupItem group = getIntent().getParcelableExtra(EXTRA_SELECTED_GROUP_ITEM);
        if (group == null) {
            List<GroupItem> groups = AppUtils.getAllForumGroupList();
            if (groups.isEmpty()) {
                groupDetail.setVisibility(View.GONE);
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
            group = groups.get(0);
        }
        setTitle(group.getTitle());
        groupDetail.setGroupItem(group);
        AppDelegate.getAPIClient().registerListener(apiListener);
        AppDelegate.getAPIClient().request(RequestType.GetGroupMembership,
                RequestBuilder.getBuilder().setPathIds(String.valueOf(group.getCms_id())).build(), TAG_MEMBERSHIP);
    }

    @Override
    protected void onDestroy() {
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroy();
    }
}
