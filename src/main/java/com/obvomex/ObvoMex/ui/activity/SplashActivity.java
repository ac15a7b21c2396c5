/*
 * Runs sign-in: creation asks for the community's client settings under TAG_CLIENT, and their
 * answer decides which of the Apple and Facebook buttons show. Email sign-in and the fields Apple
 * returns are sent to the server under TAG_LOGIN, while the Facebook page returns a token
 * directly; every token ends in signedIn, which stores it and opens AppLauncherActivity.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.utils.KeyBoard;

/**
 * The sign-in form: email and password, and Apple and Facebook where the community's app settings
 * offer them. A sign-in starts the session and goes back through the launcher.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Two tags let one listener tell the settings answer from a sign-in answer; email and Apple
     * sign-ins share TAG_LOGIN.
     */
    private static final String TAG_LOGIN = "SplashActivity_LOGIN";
    private static final String TAG_CLIENT = "SplashActivity_CLIENT";
    private static final int RQ_FACEBOOK_LOGIN = 1021;

    private EditText email;
    private EditText password;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_LOGIN);
            addSubscription(TAG_CLIENT);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // The settings answer returns before the dialog is dismissed, as its request shows no
            // dialog; a failed one is dropped with no error, so both buttons keep the layout's
            // visibility.
            if (TAG_CLIENT.equals(tag)) {
                if (response.isSuccess()) showSignInServices((ObvoMexClient) response);
                return;
            }
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            signedIn((OAuthAccessToken) response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.apple_sign_in).setOnClickListener(v -> startActivityForResult(
                new Intent(this, AppleLoginActivity.class), AppleLoginActivity.RQ_APPLE_LOGIN));
        // The Facebook page gets the hook address in the "url" extra, and its result comes back
        // under that same extra name.
        findViewById(R.id.facebook_sign_in).setOnClickListener(v -> startActivityForResult(
                new Intent(this, FacebookLoginLinkinParkActivity.class).putExtra("url", Constants.FACEBOOK_LOGIN_HOOK_URL), RQ_FACEBOOK_LOGIN));
        // the app settings as the CDN serves them: they need no sign-in
        AppDelegate.getAPIClient().request(RequestType.GetObvoMexClientOptimized,
                RequestBuilder.getBuilder().setPathIds(Constants.OBVOMEX_COMMUNITY_ID).build(), TAG_CLIENT);
    }

    private void showSignInServices(ObvoMexClient client) {
        // The client is kept in AppSession as well; Apple shows when the client has Apple login
        // settings, Facebook when its login flag is on.
        AppSession.getInstance().setObvoMexClient(client);
        findViewById(R.id.apple_sign_in).setVisibility(client.getAppleLoginSettings() != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.facebook_sign_in).setVisibility(client.isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
    }

    /** Apple's answer goes to the server for a session; the hook's page already holds the session's token. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing and opens no dialog.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == AppleLoginActivity.RQ_APPLE_LOGIN) {
            RequestBuilder.AppleLoginBuilder request = RequestBuilder.getAppleLoginBuilder();
            // The six AppleLoginActivity constants name both the result extras and the request
            // fields, so each value is copied by name; an absent extra is sent as null.
            for (String name : new String[]{AppleLoginActivity.CODE, AppleLoginActivity.STATE, AppleLoginActivity.ID_TOKEN,
                    AppleLoginActivity.EMAIL, AppleLoginActivity.FIRST_NAME, AppleLoginActivity.LAST_NAME}) {
                request.set(name, data.getStringExtra(name));
            }
            AppDelegate.getAPIClient().request(RequestType.AppleLogin, request.build(), TAG_LOGIN);
            showProgressDialog(R.string.dialog_msg_wait);
        } else if (requestCode == RQ_FACEBOOK_LOGIN) {
            signedIn(new OAuthAccessToken(data.getStringExtra("url")));
        }
    }

    private void signedIn(OAuthAccessToken token) {
        // The token is stored and the cached user invalidated before withSession runs the launch;
        // finish() then takes the sign-in form off the back stack.
        ObvoMexOAuthManager.setAccessToken(token);
        AppDelegate.getInstance().invalidateCurrentUser();
        withSession(() -> {
            startActivity(new Intent(SplashActivity.this, AppLauncherActivity.class));
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on start and removed on stop, so the two calls stay paired.
        AppDelegate.getAPIClient().registerListener(apiListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(apiListener);
    }

    private void signIn() {
        // The email is trimmed of surrounding spaces, while the password is sent exactly as typed.
        AppDelegate.getAPIClient().request(RequestType.Login, RequestBuilder.getLoginBuilder()
                .setEmail(email.getText().toString().trim())
                .setPassword(password.getText().toString()).build(), TAG_LOGIN);
        showProgressDialog(R.string.dialog_msg_wait);
        KeyBoard.hide(this);
    }
}
