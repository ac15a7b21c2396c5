package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.R;

/**
 * The news feed, the first screen when the community has no home screen.
 */
public class FeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
    }
}
