package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.dao.User;

/**
 * The data the app keeps for the signed-in user.
 */
public class DataContext {

    /** The signed-in user, as the app stores users; null when nobody is signed in. */
    public User getLocalUser() {
        return AppSession.getInstance().getMainUser() == null ? null : User.fromGuestUser(AppSession.getInstance().getMainUser());
    }
}
