package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.dao.User;

/**
 * The data the app keeps for the signed-in user.
 */
public class DataContext {

    private final java.util.Map<String, java.util.List<Directmessage>> directMessages = new java.util.HashMap<>();

    /** Keeps the direct messages that came under that id (a push's), so their conversation holds them when opened. */
    public void insertDirectMessages(ResponseList<Directmessage> messages, String id) {
        synchronized (directMessages) {
            if (!directMessages.containsKey(id)) directMessages.put(id, new java.util.ArrayList<Directmessage>());
            directMessages.get(id).addAll(messages);
        }
    }

    /** The signed-in user, as the app stores users; null when nobody is signed in. */
    public User getLocalUser() {
        return AppSession.getInstance().getMainUser() == null ? null : User.fromGuestUser(AppSession.getInstance().getMainUser());
    }
}
