/*
 * Runs a login flow in a WebView and hands the page's result back to the caller. The start URL
 * comes from the intent's "url" extra, and cookies are cleared first so no earlier session carries
 * over. After each page finishes loading, injected JavaScript passes the inner HTML of the first
 * pre element to MyJavaScriptInterface. That interface sets it as the "url" result extra with
 * RESULT_OK and finishes the activity. getQueryParams() lets the client hide the page once a
 * redirect carries a "code" parameter.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookLoginLinkinParkActivity extends Activity {

    private static final String TAG = "Facebook";
    /* View Data */
    private String url = "https://www.login-hook.example/hook/facebook/redirect?type=login&autofollow=10272";
    private boolean isShow = false;
    private View loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_facebook_login_linkin_park);
        AppUtils.setProgressColor(this, this, R.id.progressbar);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");

            final WebView webView = (WebView) findViewById(R.id.webView);
            webView.setWebViewClient(new MyWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);

            // The name "HTMLOUT" must match window.HTMLOUT in the script injected by
            // onPageFinished.
            webView.addJavascriptInterface(new FacebookLoginLinkinParkActivity.MyJavaScriptInterface(), "HTMLOUT");

            clearCookies(this);
            webView.loadUrl(url);
            loaderView = findViewById(R.id.loaderview);
            // The loader is hidden on the first page commit, or in onPageFinished on API 22 and
            // below.
            if (loaderView != null) loaderView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, R.string.fb_error_text, Toast.LENGTH_SHORT).show();
        }

    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Hides the page once a URL carries a code parameter, then loads the URL itself and
         * returns true. For example, "cb?code=ab%20c&state=1" parses to {code:[ab c], state:[1]},
         * so the view becomes invisible.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Map<String, List<String>> params = getQueryParams(url);
            if (params != null && params.containsKey("code")) {
                if (params.get("code").size() > 0) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            // onPageCommitVisible is only called on API 23 and above, which is why onPageFinished
            // handles the loader for older versions.
            if (loaderView != null) loaderView.setVisibility(View.GONE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onPageFinished(WebView view, String url) {
            if (Build.VERSION.SDK_INT <= 22) {
                if (loaderView != null) loaderView.setVisibility(View.GONE);
            }
            // Runs after every finished page. processHTML finishes the activity with the first pre
            // element's content as its result.
            view.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('pre')[0].innerHTML);");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves the decision to proceed or cancel on an SSL error to a dialog that holds the
            // handler.
            DialogUtils.showWebViewSslHandlerDialog(FacebookLoginLinkinParkActivity.this, handler, error);
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            Intent output = new Intent();
            output.putExtra("url", html);
            setResult(RESULT_OK, output);
            finish();
        }
    }

    /**
     * API 22 and above clears cookies asynchronously and then flushes them; older versions wrap
     * the removal in a CookieSyncManager sync.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Splits on "?" and parses only the part after the first one, so "a?x=1?y=2" yields x="1?y=2"
     * after splitting on "&" and "=". Repeated keys collect values, for example "t=1&t=2" gives
     * t:[1,2]. A key with no "=" gets "", and a URL without "?" returns an empty map. A "#"
     * fragment is not removed and stays in the last value.
     */
    public static Map<String, List<String>> getQueryParams(String url) {
        try {
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=");
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }

            return params;
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported by the platform, so this exception is treated as
            // impossible.
            throw new AssertionError(ex);
        }
    }

}
