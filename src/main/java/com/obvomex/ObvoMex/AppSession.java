/*
 * Holds the running session's state in one lazily created instance. AppDelegate.startSession fills
 * the community, its client settings, the static pages and the user's groups, and the featured
 * feeds are stored through setFeaturedFeedsResponse. The user is not a field here: it lives in
 * AppDelegate's UserManager, so getMainUser and setMainUser pass through to it and clear() leaves
 * it untouched. The three gender flags start true and are only read here.
 */
package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;

import java.util.ArrayList;
import java.util.List;

/**
 * What the running session holds: its user, its community and the community's app settings.
 */
public class AppSession {

    private static AppSession instance;
    private Community community;
    private ObvoMexClient obvoMexClient;
    private StaticPagesResponse staticPagesResponse;
    private Response featuredFeedsResponse;
    /**
     * Starts as an empty list and is never set to null here, so getGroups callers need no null
     * check.
     */
    private List<GroupItem> groups = new ArrayList<>();

    /**
     * Creation is synchronized so that two first calls on different threads still share one
     * instance; the fields themselves are not guarded.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) instance = new AppSession();
        return instance;
    }

    /**
     * Reads through to UserManager, so AppDelegate.invalidateCurrentUser empties this too, while
     * clear() does not.
     */
    public MainUser getMainUser() {
        return AppDelegate.getUserManager().getUser();
    }

    public void setMainUser(MainUser mainUser) {
        AppDelegate.getUserManager().setUser(mainUser);
    }

    public Community getCommunity() {
        return community;
    }

    public void setCommunity(Community community) {
        this.community = community;
    }

    public ObvoMexClient getObvoMexClient() {
        return obvoMexClient;
    }

    public void setObvoMexClient(ObvoMexClient obvoMexClient) {
        this.obvoMexClient = obvoMexClient;
    }

    public StaticPagesResponse getStaticPagesResponse() {
        return staticPagesResponse;
    }

    public void setStaticPagesResponse(StaticPagesResponse staticPagesResponse) {
        this.staticPagesResponse = staticPagesResponse;
    }

    /** The community's featured feeds, once the feed has loaded them. */
    public Response getFeaturedFeedsResponse() {
        return featuredFeedsResponse;
    }

    /** The signed-in user's groups. */
    public List<GroupItem> getGroups() {
        // Returns the stored list itself, so a caller's changes show up in the session.
        return groups;
    }

    public void setGroups(List<GroupItem> groups) {
        // Copies the list so the caller's later changes don't reach the session; a null list
        // throws NullPointerException here.
        this.groups = new ArrayList<>(groups);
    }

    public void setFeaturedFeedsResponse(Response featuredFeedsResponse) {
        this.featuredFeedsResponse = featuredFeedsResponse;
    }

    /** The featured feed with this id, once the featured feeds have loaded; else null. */
    public FeaturedFeeds getFeaturedFeedByID(int id) {
        // instanceof is false for null and for a Response of another parser, so the search only
        // runs on a parsed FeaturedFeedsMain; the first feed with a matching id wins.
        if (!(featuredFeedsResponse instanceof FeaturedFeedsMain)) return null;
        for (FeaturedFeeds feed : ((FeaturedFeedsMain) featuredFeedsResponse).getFeatured_feeds()) {
            if (feed.get_id() == id) return feed;
        }
        return null;
    }

    /** Forgets what the session held. */
    public void clear() {
        community = null;
        obvoMexClient = null;
        staticPagesResponse = null;
        featuredFeedsResponse = null;
        // Reset to a fresh empty list rather than null, keeping getGroups safe to iterate.
        groups = new ArrayList<>();
    }

    private boolean fromCommunityGroup;
    private boolean forMale = true;
    private boolean forFemale = true;
    private boolean forOther = true;

    /** The session is in a community group whose members' profiles are open to some genders only. */
    public boolean getFromCommunityGroup() {
        return fromCommunityGroup;
    }

    public boolean getForMale() {
        return forMale;
    }

    public boolean getForFemale() {
        return forFemale;
    }

    public boolean getForOther() {
        return forOther;
    }
}
