package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that arrive with the launch, kept for the screens that read them later.
 */
public class ObvomexPrefs {

    private final SharedPreferences prefs;

    private ObvomexPrefs(Context context) {
        prefs = context.getSharedPreferences("obvomex_app", Context.MODE_PRIVATE);
    }

    public static ObvomexPrefs getAppPrefs(Context context) {
        return new ObvomexPrefs(context.getApplicationContext());
    }

    /** The card id of the notification link the app was opened from. */
    public void setCardIDgetfromClevertappn(String cardId) {
        prefs.edit().putString("card_id", cardId).apply();
    }
}
