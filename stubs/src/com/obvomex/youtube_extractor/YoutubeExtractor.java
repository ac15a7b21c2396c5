package com.obvomex.youtube_extractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's YouTube extractor module (not in this repository): reads the watch page
 * it is given and hands back the address of the first stream of the player response in it, on
 * the main thread.
 */
public class YoutubeExtractor {
    private static final Pattern PLAYER_RESPONSE = Pattern.compile("ytInitialPlayerResponse\\s*=\\s*(\\{.*?\\});");
    private final String pageUrl;
    private final YouTubeExtractionCallback callback;

    public YoutubeExtractor(Context context, String pageUrl, YouTubeExtractionCallback callback) {
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    public void extract() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        Matcher matcher = PLAYER_RESPONSE.matcher(scanner.hasNext() ? scanner.next() : "");
                        if (matcher.find()) {
                            url = new JSONObject(matcher.group(1)).getJSONObject("streamingData")
                                    .getJSONArray("formats").getJSONObject(0).getString("url");
                        } else {
                            error = "No player response in the page";
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String found = url;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) callback.onUrlExtracted(found);
                        else callback.onFailed(message);
                    }
                });
            }
        }).start();
    }
}
