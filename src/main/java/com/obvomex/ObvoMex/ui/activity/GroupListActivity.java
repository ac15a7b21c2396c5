package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;

/**
 * The forum groups the user belongs to.
 */
public class GroupListActivity extends BaseActivity {

    private static final String TAG_GROUPS = "GroupListActivity_GROUPS";

    private ArrayAdapter<String> adapter;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_GROUPS);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            for (Object group : (ResponseList<?>) response) adapter.add(((GroupItem) group).getTitle());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_manage_groups);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.list)).setEmptyView(findViewById(R.id.empty));
        AppDelegate.getAPIClient().registerListener(apiListener);
        AppDelegate.getAPIClient().request(RequestType.GetMyForumGroup,
                RequestBuilder.getBuilder().setPathIds(AppDelegate.getUserManager().getUser().getId()).build(), TAG_GROUPS);
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    protected void onDestroy() {
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroy();
    }
}
