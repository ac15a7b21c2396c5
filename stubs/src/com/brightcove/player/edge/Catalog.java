package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.Video;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for Brightcove's catalog (Brightcove's player SDK and playback service are not served):
 * looks a video up by id at {@code <host>/brightcove/videos/<id>} and answers on the main thread.
 */
public class Catalog {
    private final String host;

    /**
     * Brightcove's Catalog is built from an account id and policy key, but this stub takes only a
     * host. Any reply other than 200, or JSON without id, src, width or height, goes to onError.
     */
    public Catalog(String host) {
        this.host = host;
    }

    public void findVideoByID(final String id, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(host + "/brightcove/videos/" + id).openConnection();
                    if (connection.getResponseCode() != 200) throw new IllegalStateException("No video " + id);
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        JSONObject json = new JSONObject(scanner.next());
                        final Video video = new Video(json.getString("id"), json.getString("src"), json.getInt("width"), json.getInt("height"));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVideo(video);
                            }
                        });
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
