package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored settings.
 */
public class SharedPref {

    private static final String PROFILE_UPDATE = "profile_update";
    private final SharedPreferences prefs;

    private SharedPref(Context context) {
        prefs = context.getSharedPreferences("obvomex", Context.MODE_PRIVATE);
    }

    public static SharedPref getInstance(Context context) {
        return new SharedPref(context.getApplicationContext());
    }

    /** Whether the user has finished the account (username, email, password). */
    public boolean getProfileUpdate() {
        return prefs.getBoolean(PROFILE_UPDATE, false);
    }

    public void setProfileUpdate(boolean updated) {
        prefs.edit().putBoolean(PROFILE_UPDATE, updated).apply();
    }

    /** The signed-in user's access token, as ObvoMexOAuthManager keeps it; null when nobody is signed in. */
    public String getAccessToken() {
        com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken token = com.obvomex.ObvoMex.ObvoMexOAuthManager.getAccessToken();
        return token == null ? null : token.getAccessToken();
    }
}
