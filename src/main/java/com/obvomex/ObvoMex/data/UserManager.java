package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.api.model.response.MainUser;

/**
 * Holds the signed-in user of the running session.
 */
public class UserManager {

    private MainUser user;

    public MainUser getUser() {
        return user;
    }

    public void setUser(MainUser user) {
        this.user = user;
    }
}
