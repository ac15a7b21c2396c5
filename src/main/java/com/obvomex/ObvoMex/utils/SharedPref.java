package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;

/**
 * The app's own stored settings.
 */
public class SharedPref {

    private static final String PROFILE_UPDATE = "profile_update";
    private static final String AUTO_PLAY = "auto_play";
    private final SharedPreferences prefs;

    private SharedPref(Context context) {
        prefs = context.getSharedPreferences("obvomex", Context.MODE_PRIVATE);
    }

    public static SharedPref getInstance(Context context) {
        return new SharedPref(context.getApplicationContext());
    }

    /** Whether the user has finished the account (username, email, password). */
    public boolean getProfileUpdate() {
        return prefs.getBoolean(PROFILE_UPDATE, false);
    }

    public void setProfileUpdate(boolean updated) {
        prefs.edit().putBoolean(PROFILE_UPDATE, updated).apply();
    }

    public boolean isAutoPlayOn() {
        return prefs.getBoolean(AUTO_PLAY, false);
    }

    public void setAutoPlay(boolean on) {
        prefs.edit().putBoolean(AUTO_PLAY, on).apply();
    }

    /** The language the user chose for the app (its code), or null for the device's own. */
    public String getLanguage() {
        return prefs.getString("language", null);
    }

    public void setLanguage(String code) {
        prefs.edit().putString("language", code).apply();
    }

    /** The push token the push service gave this device. */
    public String getNotificationToken() {
        return prefs.getString("notification_token", "");
    }

    public void setNotificationToken(String token) {
        prefs.edit().putString("notification_token", token).apply();
    }

    /** The id of the last notification posted; pushes cycle their ids through 1..100. */
    public int getNotificationId() {
        return prefs.getInt("notification_id", 0);
    }

    public void setNotificationId(int id) {
        prefs.edit().putInt("notification_id", id).apply();
    }

    /** The live chat this device's user started last; its own start push is not shown to them. */
    public String getKeyLatestLiveChatId() {
        return prefs.getString("latest_live_chat_id", "");
    }

    /** The theme of the community's main feed, as the feed stored it. */
    public FeaturedFeeds getMainThemeInfoObject() {
        return new Gson().fromJson(prefs.getString("main_theme_info", null), FeaturedFeeds.class);
    }

    /** Forgets everything stored for the signed-in user. */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /** The signed-in user's access token, as ObvoMexOAuthManager keeps it; null when nobody is signed in. */
    public String getAccessToken() {
        com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken token = com.obvomex.ObvoMex.ObvoMexOAuthManager.getAccessToken();
        return token == null ? null : token.getAccessToken();
    }

    /** The user ignored a member since the lists were loaded, so they are to be loaded again. */
    public boolean isUserIgnoreActionTaken() {
        return prefs.getBoolean("user_ignore_action_taken", false);
    }

    /** The groups the forum (or the feed) is filtered by: each id wrapped in underscores, as "_3__7_". */
    public String getGroupList(boolean forum) {
        return prefs.getString(forum ? "forum_group_filter" : "feed_group_filter", "");
    }

    public void addGroup(String id, boolean forum) {
        if (!getGroupList(forum).contains("_" + id + "_")) {
            prefs.edit().putString(forum ? "forum_group_filter" : "feed_group_filter", getGroupList(forum) + "_" + id + "_").apply();
        }
    }

    public void removeItemIfExist(String id, boolean forum) {
        prefs.edit().putString(forum ? "forum_group_filter" : "feed_group_filter", getGroupList(forum).replace("_" + id + "_", "")).apply();
    }

    public void clearGroupList(boolean forum) {
        prefs.edit().remove(forum ? "forum_group_filter" : "feed_group_filter").apply();
    }

    /** Forgets the feed card kept while its unlock was under way. */
    public void removeSavedNewsFeedItem() {
        prefs.edit().remove("saved_news_feed_item").apply();
    }
}
