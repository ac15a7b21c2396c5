package com.obvomex.ObvoMex.overlays;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How overlay pictures, thumbnails and large ones alike, are loaded: kept in the memory and
 * disk caches.
 */
public class DisplayOptions {
    private static DisplayOptions instance;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayOptions getInstance() {
        if (instance == null) instance = new DisplayOptions();
        return instance;
    }

    public DisplayImageOptions getThumbDisplayOptions() {
        return options;
    }

    public DisplayImageOptions getLargeDisplayOptions() {
        return options;
    }
}
