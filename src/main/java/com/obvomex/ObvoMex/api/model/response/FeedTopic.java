/*
 * Holds a feed topic's id, name, unlock type and access, with getters that return the fields as
 * read. It has no parser of its own and does not extend Response, so it is filled as part of an
 * enclosing model.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemAccess;

/**
 * A topic of the community's feed.
 */
public class FeedTopic {
    int id;
    String name;
    int unlock_type;
    NewsFeedItemAccess access;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnlockType() {
        return unlock_type;
    }

    public NewsFeedItemAccess getAccess() {
        return access;
    }
}
