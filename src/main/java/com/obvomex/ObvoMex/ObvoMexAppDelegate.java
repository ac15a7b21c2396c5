package com.obvomex.ObvoMex;

import java.util.Locale;

/**
 * The manifest's application class: remembers the device's own language at start, and readies ML Kit
 * (the forum's language detection) where its init provider has not run.
 */
public class ObvoMexAppDelegate extends AppDelegate {

    public static String mDefSysLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        mDefSysLanguage = Locale.getDefault().getLanguage();
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(this);
    }
}
