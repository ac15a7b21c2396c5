package com.obvomex.ObvoMex.api.client;

import com.obvomex.ObvoMex.api.model.response.Response;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives the answers to the calls whose tags it subscribes to in init().
 */
public abstract class SimpleClientAPIListaner {

    private final Set<String> subscriptions = new HashSet<>();

    public SimpleClientAPIListaner() {
        init();
    }

    protected void init() {
    }

    protected abstract void onAPIResult(String tag, Response response);

    protected void addSubscription(String tag) {
        subscriptions.add(tag);
    }

    boolean isSubscribed(String tag) {
        return subscriptions.contains(tag);
    }
}
