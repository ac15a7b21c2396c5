package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.NewsFeedFragment;

/**
 * The news feed, the first screen when the community has no home screen.
 */
public class FeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        withSession(() -> {
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout) == null) {
                getSegueBuilderTo(NewsFeedFragment.class).segueTo();
            }
        });
    }
}
