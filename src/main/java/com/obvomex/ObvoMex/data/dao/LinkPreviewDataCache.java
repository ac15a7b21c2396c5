/*
 * One instance, created when the class loads, maps each address to its fetched preview for the
 * whole process. Entries are only added or replaced, never removed.
 */
package com.obvomex.ObvoMex.data.dao;

import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;

import java.util.HashMap;
import java.util.Map;

/**
 * The link previews fetched while the app runs, by address.
 */
public class LinkPreviewDataCache {

    private static final LinkPreviewDataCache INSTANCE = new LinkPreviewDataCache();

    private final Map<String, LinkPreviewData> previews = new HashMap<>();

    public static LinkPreviewDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike a null from getLinkPreviewData, this tells an address stored with a null preview from
     * one never stored.
     */
    public boolean hasLinkPreviewData(String url) {
        return previews.containsKey(url);
    }

    public LinkPreviewData getLinkPreviewData(String url) {
        return previews.get(url);
    }

    public void putLinkPreviewData(String url, LinkPreviewData data) {
        previews.put(url, data);
    }
}
