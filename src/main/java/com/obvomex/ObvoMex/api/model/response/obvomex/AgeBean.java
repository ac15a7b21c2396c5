package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The age limit of a card.
 */
public class AgeBean implements java.io.Serializable {
    boolean restricted_by_age;

    public boolean isRestrictedByage() {
        return restricted_by_age;
    }
}
