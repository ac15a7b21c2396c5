/*
 * Keeps one in-memory flag that records whether the splash video screen has been shown, through a
 * lazily created shared instance; the flag starts false.
 */
package com.obvomex.ObvoMex.utils;

public class SplashVideoSingleton {
    private static SplashVideoSingleton mSplashVideoSingleton;
    private boolean IS_SPLASH_VIDEO_SCREEN_SHOWN = false;

    public static SplashVideoSingleton getInstance() {
        // The instance is created on the first getInstance call and reused afterwards.
        if (mSplashVideoSingleton == null)
            mSplashVideoSingleton = new SplashVideoSingleton();
        return mSplashVideoSingleton;
    }

    public boolean isSplashVideoScreenShown() {
        return IS_SPLASH_VIDEO_SCREEN_SHOWN;
    }

    public void setIsSplashVideoScreenShown(boolean IS_SPLASH_VIDEO_SCREEN_SHOWN) {
        this.IS_SPLASH_VIDEO_SCREEN_SHOWN = IS_SPLASH_VIDEO_SCREEN_SHOWN;
    }
}
