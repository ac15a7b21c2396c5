/*
 * Describes who may open a piece of content: the level names it is open to, flags for coin, VIP
 * and trial locks, the VIP levels, locked plans and a coin cost. Every named-level check goes
 * through contains, which matches names exactly, so a level must be spelled in lower case as
 * listed.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

import com.obvomex.ObvoMex.data.LockedContentCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may open a piece of content: the access levels it is open to, and whether coins or a VIP
 * subscription unlock it.
 */
public class NewsFeedItemAccess implements java.io.Serializable {

    /**
     * Starts empty. contains and getAccessLevels still check for null, so they still work if the
     * list is replaced by null.
     */
    @Expose
    List<String> access_levels = new ArrayList<>();
    @Expose
    boolean coin_access;
    @Expose
    boolean vip_access;
    @Expose
    boolean locked_for_trial_user;
    @Expose
    ArrayList<VipLevels> vip_levels;

    @Expose
    ArrayList<LockedContentCard> locked_package_plans;
    @Expose
    double coin_access_cost;

    public boolean isBronzeAccess() {
        return contains("bronze");
    }

    /** Whether the content is open to this access level. */
    public boolean contains(String level) {
        // False on a null list or a null level. Otherwise it uses List.contains with equals, so
        // "Gold" does not match "gold".
        return access_levels != null && level != null && access_levels.contains(level);
    }

    public boolean isCoinAccess() {
        return coin_access;
    }

    public void setCoin_access(boolean coin_access) {
        this.coin_access = coin_access;
    }

    public boolean isVipAccess() {
        return vip_access;
    }

    public boolean isLockedForTrialUser() {
        return locked_for_trial_user;
    }

    public List<String> getAccessLevels() {
        return access_levels == null ? new ArrayList<>() : access_levels;
    }

    public ArrayList<VipLevels> getVip_levels() {
        return vip_levels;
    }

    public boolean isSilverAccess() {
        return contains("silver");
    }

    public boolean isGoldAccess() {
        return contains("gold");
    }

    public boolean isPlatinumAccess() {
        return contains("platinum");
    }

    public ArrayList<LockedContentCard> getLocked_package_plans() {
        return locked_package_plans;
    }

    public double getCoinAccessCost() {
        return coin_access_cost;
    }
}
