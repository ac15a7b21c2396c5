/*
 * Looks up a Vimeo video's progressive streams. The numeric id is pulled from the page URL, the
 * player configuration JSON for it is downloaded over HTTP on a new thread, and its progressive
 * file list becomes a VimeoVideo. Any exception on the way, a URL without an id included, reaches
 * the listener's onFailure.
 */
package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import com.obvomex.ObvoMex.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the playable streams of a Vimeo page URL from the video's player configuration. The
 * configuration is looked up on the app's server (Constants.API_HOST_URL), which stands in for
 * Vimeo's player host.
 */
public class VimeoExtractor {

    /**
     * For example, "vimeo.com/channels/staff/123456" gives 123456, the path before it being
     * skipped.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)");
    private static VimeoExtractor instance;

    public static synchronized VimeoExtractor getInstance() {
        if (instance == null) instance = new VimeoExtractor();
        return instance;
    }

    /** Looks the video up on a thread of its own; a password-protected video sends its password along. */
    public void fetchVideoWithURL(String url, String password, OnVimeoExtractionListener listener) {
        new Thread(() -> {
            try {
                // A null URL is matched as empty, so it fails below with IllegalArgumentException.
                Matcher id = VIDEO_ID.matcher(url == null ? "" : url);
                if (!id.find()) throw new IllegalArgumentException("Not a Vimeo video URL: " + url);
                // The password is URL-encoded so characters such as & or spaces survive the query.
                String config = Constants.API_HOST_URL + "/vimeo/video/" + id.group(1) + "/config"
                        + (password == null ? "" : "?password=" + java.net.URLEncoder.encode(password, "UTF-8"));
                // An exception thrown by onSuccess itself is caught too and reported to onFailure.
                listener.onSuccess(parse(new JSONObject(read(config))));
            } catch (Exception e) {
                listener.onFailure(e);
            }
        }).start();
    }

    private static VimeoVideo parse(JSONObject config) throws org.json.JSONException {
        VimeoVideo video = new VimeoVideo();
        // A missing request or files object throws; a missing progressive list gives a video
        // without streams.
        JSONArray progressive = config.getJSONObject("request").getJSONObject("files").optJSONArray("progressive");
        for (int i = 0; progressive != null && i < progressive.length(); i++) {
            JSONObject stream = progressive.getJSONObject(i);
            video.addStream(stream.optString("quality"), stream.getString("url"));
        }
        return video;
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 fails the lookup.
            if (connection.getResponseCode() != 200) throw new IllegalStateException("Vimeo config: HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }
}
