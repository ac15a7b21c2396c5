package com.obvomex.ObvoMex.api.model.response;

/**
 * The signed-in user.
 */
public class MainUser {

    private String id;

    public String getId() {
        return id;
    }
}
