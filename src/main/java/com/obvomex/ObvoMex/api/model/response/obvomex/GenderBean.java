package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The gender limit of a card.
 */
public class GenderBean implements java.io.Serializable {
    boolean restricted_by_gender;

    public boolean isRestrictedByGender() {
        return restricted_by_gender;
    }
}
