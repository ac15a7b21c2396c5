package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;
import com.obvomex.ObvoMex.data.dao.LinkPreviewDataCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The preview of a web link in a post: fetches the page once, keeps its title, description and
 * image in LinkPreviewDataCache, and tells the listener the row's position so it can show them.
 */
public class WebLinkUrlLayout extends LinearLayout {

    public interface LinkPreviewListener {
        void onLinkPreviewLoaded(int position);
    }

    public WebLinkUrlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeWebLinkPreview(String url, int position, String title, LinkPreviewListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            LinkPreviewData data = fetch(url);
            main.post(() -> {
                LinkPreviewDataCache.getInstance().putLinkPreviewData(url, data);
                listener.onLinkPreviewLoaded(position);
            });
        }).start();
    }

    /** The page's Open Graph title, description and image (its title tag when it has no og:title); null when it can't be read. */
    private static LinkPreviewData fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                String html = scanner.hasNext() ? scanner.next() : "";
                String title = meta(html, "og:title");
                if (title == null) title = find(html, "<title>(.*?)</title>");
                return new LinkPreviewData(title, meta(html, "og:description"), meta(html, "og:image"), null, url);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String meta(String html, String property) {
        return find(html, "<meta[^>]+property=\"" + property + "\"[^>]+content=\"([^\"]*)\"");
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return matcher.find() ? matcher.group(1).trim() : null;
    }
}
