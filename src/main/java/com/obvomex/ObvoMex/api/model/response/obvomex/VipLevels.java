package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A VIP level of the community; content and users list the levels they belong to.
 */
public class VipLevels implements Serializable {

    @Expose
    int id;
    @Expose
    String name;
    @Expose
    boolean lock_for_trial;

    /** Content of this level stays locked for users in their trial. */
    public boolean isLock_for_trial() {
        return lock_for_trial;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VipLevels && ((VipLevels) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
