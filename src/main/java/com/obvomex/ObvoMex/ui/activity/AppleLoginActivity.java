/*
 * Runs Sign in with Apple inside a WebView and hands the outcome back to the caller as an activity
 * result. onCreate builds the authorize URL from the client's Apple login settings plus a fresh
 * random state, then loads it. The nested WebViewClient shows the loader while pages load and
 * watches each navigation for the configured redirect URL. On a match, handleUrI copies the code,
 * state, id token, email and names from the query string into a result Intent, sets RESULT_OK and
 * finishes. SSL errors are passed with their handler to a shared dialog helper.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.custom.LoaderView;
import com.obvomex.ObvoMex.utils.DialogUtils;

import java.util.UUID;

public class AppleLoginActivity extends AppCompatActivity {

    public static final int RQ_APPLE_LOGIN = 1020;
    /**
     * These keys name both the query parameters read from the redirect URI and the extras put on
     * the result Intent.
     */
    public static final String EMAIL = "email";
    public static final String CODE= "code";
    public static final String ID_TOKEN = "id_token";
    public static final String STATE = "state";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";

    private static final String AUTH_URL = "https://appleid.apple.com/auth/authorize";
    /**
     * Already percent-encoded, because it is concatenated into the URL without further encoding.
     */
    private static final String SCOPE = "name%20email";

    private WebView webView;
    private LoaderView loaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_login);
        webView = findViewById(R.id.webview);
        loaderView = findViewById(R.id.loaderview);
        setUpWebView();
        // A new random state is made on each creation; the result carries the state read back from
        // the redirect, and no comparison with this value happens here.
        String state = UUID.randomUUID().toString();
        // Requests both a code and an id token with form_post response mode; client id and
        // redirect URI are appended as stored, without encoding.
        String url = AUTH_URL + "?response_type=code%20id_token&v=1.1.6&response_mode=form_post&client_id="
        +AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getLoginKeyId() + "&scope=" + SCOPE + "&state=" + state + "&redirect_uri=" + AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl();
        webView.loadUrl(url);


    }

    private void setUpWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AppleWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also deletes cached disk files, so each login starts without earlier cached
        // pages.
        webView.clearCache(true);
    }

    private void handleUrI(Uri uri) {
        String code = uri.getQueryParameter(CODE);
        String state = uri.getQueryParameter(STATE);
        String id_token = uri.getQueryParameter(ID_TOKEN);
        String email = uri.getQueryParameter(EMAIL);
        String firstName = uri.getQueryParameter(FIRST_NAME);
        String firstMiddleName = uri.getQueryParameter("middle_name");

        // A missing middle name becomes empty so the joined extra never holds "null" for it; first
        // "Ann" with no middle name gives "Ann " with a trailing space.
        if (TextUtils.isEmpty(firstMiddleName)) {
            firstMiddleName = "";
        }

        String lastName = uri.getQueryParameter(LAST_NAME);

        Intent intent = new Intent();
        intent.putExtra(CODE, code);
        intent.putExtra(STATE, state);
        intent.putExtra(ID_TOKEN, id_token);
        intent.putExtra(EMAIL, email);
        intent.putExtra(FIRST_NAME, firstName + " " + firstMiddleName);
        intent.putExtra(LAST_NAME, lastName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class AppleWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loaderView != null) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loaderView != null) {
                loaderView.setVisibility(View.GONE);
            }
        }

        @Override
        @TargetApi(21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // Matching is a prefix test of the full URL against the configured redirect URL;
            // returning true stops the WebView from loading the redirect itself.
            if (request != null && request.getUrl() != null && request.getUrl().toString().startsWith(AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl())) {
                handleUrI(request.getUrl());
                return true;
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith(AppSession.getInstance().getObvoMexClient().getAppleLoginSettings().getRedirectUrl())) {
               handleUrI(Uri.parse(url));
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The dialog helper receives the SslErrorHandler, so whether the load proceeds or is
            // cancelled is decided there.
            DialogUtils.showWebViewSslHandlerDialog(AppleLoginActivity.this, handler, error);
        }


    }
}
