package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONArray;

/**
 * The topics of the community's feed.
 */
public class FeedTopicActivity extends BaseActivity {

    private static final String TAG_TOPICS = "FeedTopicActivity_TOPICS";

    private ArrayAdapter<String> adapter;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_TOPICS);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            JSONArray topics = response.getResponse().optJSONArray("feed_topics");
            for (int i = 0; topics != null && i < topics.length(); i++) adapter.add(topics.optJSONObject(i).optString("name"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_feed_topics);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.list)).setEmptyView(findViewById(R.id.empty));
        AppDelegate.getAPIClient().registerListener(apiListener);
        AppDelegate.getAPIClient().request(RequestType.GetFeedTopics,
                RequestBuilder.getBuilder().build(), TAG_TOPICS);
        showProgressDialog(R.string.dialog_msg_wait);
    }

    @Override
    protected void onDestroy() {
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroy();
    }
}
