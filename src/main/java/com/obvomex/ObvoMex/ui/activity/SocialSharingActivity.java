package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvomex.ObvoMex.utils.AppUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shares a referral on a social network for its caller, and hands back the composer's result: with the
 * TWITTER action, the text, image file, community name and link of its extras go to the tweet composer.
 */
public class SocialSharingActivity extends ParentBaseActivity {

    public static final String ACTION_TWITTER = "com.obvomex.ObvoMex.intent.action.TWITTER";
    private static final int REQUEST_COMPOSER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        if (!ACTION_TWITTER.equals(intent.getAction())) {
            finish();
            return;
        }
        TweetComposer.Builder composer = new TweetComposer.Builder(this)
                .text(intent.getStringExtra("text") + " #" + intent.getStringExtra("name").replace(" ", ""));
        try {
            composer.url(new URL(intent.getStringExtra("link")));
        } catch (MalformedURLException e) {
            // Shared without its link.
        }
        String file = intent.getStringExtra("file");
        if (!TextUtils.isEmpty(file)) {
            composer.image(AppUtils.getFileProviderUri(this, new File(file)));
        }
        startActivityForResult(composer.createIntent(), REQUEST_COMPOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        finish();
    }
}
