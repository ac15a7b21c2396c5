package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The theme a card is shown in.
 */
public class NewsFeedThemeInfo {
    int id;

    public int getId() {
        return id;
    }
}
