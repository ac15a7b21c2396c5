package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.utils.KeyBoard;

/**
 * The sign-in form: email and password. A sign-in starts the session and goes back through the launcher.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG_LOGIN = "SplashActivity_LOGIN";

    private EditText email;
    private EditText password;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_LOGIN);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            dismissProgressDialog();
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            ObvoMexOAuthManager.setAccessToken((OAuthAccessToken) response);
            AppDelegate.getInstance().invalidateCurrentUser();
            withSession(() -> {
                startActivity(new Intent(SplashActivity.this, AppLauncherActivity.class));
                finish();
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppDelegate.getAPIClient().registerListener(apiListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppDelegate.getAPIClient().unregisterListener(apiListener);
    }

    private void signIn() {
        AppDelegate.getAPIClient().request(RequestType.Login, RequestBuilder.getLoginBuilder()
                .setEmail(email.getText().toString().trim())
                .setPassword(password.getText().toString()).build(), TAG_LOGIN);
        showProgressDialog(R.string.dialog_msg_wait);
        KeyBoard.hide(this);
    }
}
