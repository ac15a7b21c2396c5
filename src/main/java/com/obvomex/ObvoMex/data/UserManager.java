/*
 * Keeps the signed-in user and the two connection flags in memory for the life of this object;
 * this class neither saves them nor reads the flags back.
 */
package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.api.model.response.MainUser;

/**
 * Holds the signed-in user of the running session.
 */
public class UserManager {

    private MainUser user;
    private boolean facebookConnected;
    private boolean twitterConnected;

    public MainUser getUser() {
        return user;
    }

    public void setUser(MainUser user) {
        this.user = user;
    }

    public void setFacebookConnected(boolean connected) {
        facebookConnected = connected;
    }

    public void setTwitterConnected(boolean connected) {
        twitterConnected = connected;
    }
}
