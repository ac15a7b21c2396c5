/*
 * Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android:tweet-composer), which is not served.
 * It opens the Twitter app's share screen when that app is installed, and else Twitter's web page that
 * composes a tweet, with the text, link and image given.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /** The Twitter app's share screen when it is installed, else the web composer. */
        public Intent createIntent() {
            String full = url == null ? text : text + " " + url;
            Intent app = new Intent(Intent.ACTION_SEND).setType(image == null ? "text/plain" : "image/*")
                    .putExtra(Intent.EXTRA_TEXT, full);
            if (image != null) app.putExtra(Intent.EXTRA_STREAM, image);
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(app, 0)) {
                if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                    return app.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            Uri.Builder web = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", text);
            if (url != null) web.appendQueryParameter("url", url.toString());
            return new Intent(Intent.ACTION_VIEW, web.build());
        }

        public void show() {
            context.startActivity(createIntent());
        }
    }
}
