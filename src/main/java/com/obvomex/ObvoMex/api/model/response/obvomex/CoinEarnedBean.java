package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The coins the community gives its members for an action: a post in the forum.
 */
public class CoinEarnedBean {

    int post_in_forum;

    public int getPost_in_forum() {
        return post_in_forum;
    }
}
