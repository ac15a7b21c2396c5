package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.ui.activity.LanguageActivity;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.Locale;

/**
 * The manifest's application class: remembers the device's own language at start, then switches to the one the
 * user chose (SharedPref), sets up the portfolio's PrefManager for every screen that reads it, and readies ML Kit
 * (the forum's language detection) where its init provider has not run.
 */
public class ObvoMexAppDelegate extends AppDelegate {

    public static String mDefSysLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        mDefSysLanguage = Locale.getDefault().getLanguage();
        String language = SharedPref.getInstance(this).getLanguage();
        if (language != null) LanguageActivity.apply(this, language);
        com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager.INSTANCE.init(this);
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(this);
    }
}
