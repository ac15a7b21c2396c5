/*
 * Lists feed topics from the server. request fires GetFeedTopics, and names turns the response's
 * "feed_topics" array into row titles while keeping each topic's id. A tap opens FeedActivity for
 * that topic.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of the community's feed; a tap shows the topic's cards.
 */
public class FeedTopicActivity extends ServerListActivity {

    /**
     * Filled in step with the names, so a row's position indexes its topic id.
     */
    private final List<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_feed_topics);
    }

    @Override
    protected void request(String tag) {
        AppDelegate.getAPIClient().request(RequestType.GetFeedTopics, RequestBuilder.getBuilder().build(), tag);
    }

    @Override
    protected List<String> names(Response response) {
        List<String> names = new ArrayList<>();
        JSONArray topics = response.getResponse().optJSONArray("feed_topics");
        // A response without the array gives no rows.
        for (int i = 0; topics != null && i < topics.length(); i++) {
            names.add(topics.optJSONObject(i).optString("name"));
            ids.add(topics.optJSONObject(i).optInt("id"));
        }
        return names;
    }

    @Override
    protected void onItemClick(int position) {
        // FeedActivity hands its extras to NewsFeedFragment, which is how the topic id arrives
        // there.
        startActivity(new Intent(this, FeedActivity.class).putExtra(FeaturedFeedFragment.ARG_FEED_TOPIC_ID, ids.get(position)));
    }
}
