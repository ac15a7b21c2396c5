package com.obvomex.ObvoMex;

import java.util.Locale;

/**
 * The manifest's application class: remembers the device's own language at start.
 */
public class ObvoMexAppDelegate extends AppDelegate {

    public static String mDefSysLanguage;

    @Override
    public void onCreate() {
        super.onCreate();
        mDefSysLanguage = Locale.getDefault().getLanguage();
    }
}
