package com.obvomex.ObvoMex;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;

/**
 * Keeps the access token of the signed-in user across starts.
 */
public class ObvoMexOAuthManager {

    private static SharedPreferences prefs() {
        return AppDelegate.getAppContext().getSharedPreferences("oauth", Context.MODE_PRIVATE);
    }

    /** The stored token, or null when nobody is signed in. */
    public static OAuthAccessToken getAccessToken() {
        String token = prefs().getString("access_token", null);
        return token == null ? null : new OAuthAccessToken(token);
    }

    public static void setAccessToken(OAuthAccessToken token) {
        prefs().edit().putString("access_token", token == null ? null : token.getAccessToken()).apply();
    }
}
