package com.obvomex.ObvoMex.dao;

/**
 * A discussion the user takes part in (a live video's comments), by its id.
 */
public class UserDiscussionGroup {

    private String objectId;

    public UserDiscussionGroup(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
