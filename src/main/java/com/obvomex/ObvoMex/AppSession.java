package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.MainUser;

/**
 * What the signed-in session holds: its user.
 */
public class AppSession {

    private static AppSession instance;
    private MainUser mainUser;

    public static synchronized AppSession getInstance() {
        if (instance == null) instance = new AppSession();
        return instance;
    }

    public MainUser getMainUser() {
        return mainUser;
    }

    public void setMainUser(MainUser mainUser) {
        this.mainUser = mainUser;
    }
}
