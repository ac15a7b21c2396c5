package com.obvomex.ObvoMex;

/**
 * The app's switches and addresses.
 */
public class Constants {
    public static final boolean IS_AAP_ENABLED = false;
    public static final boolean IS_OFFLINE_ENABLED = false;
    public static final boolean IS_HOME_ENABLED = true;
    public static final boolean ENABLE_SKIP_LOGIN_AND_REGISTRATION = false;

    public static final String ENABLE_SPLASH_ANIMATION = "true";
    public static final String PHONE_SPLASH_ANIMATION_IMAGE_URL = null;

    /** The server, a setting: the stub server on this machine unless the obvomex.server property says otherwise. */
    public static final String API_HOST_URL = System.getProperty("obvomex.server", "http://localhost:18080");

    /** The video the first launch plays: one the server serves. */
    public static final String PHONE_SPLASH_ANIMATION_URL = API_HOST_URL + "/media/feed.mp4";

    public static final String HELP_AND_FAQ_URL = API_HOST_URL + "/pages/help";

    /** The server's web hook that signs a user in with Facebook and shows the session's token. */
    public static final String FACEBOOK_LOGIN_HOOK_URL = API_HOST_URL + "/hook/facebook/redirect?type=login&autofollow=10272";

    public static final String OBVOMEX_COMMUNITY_ID = "obvomex";
    public static final String DEFAULT_COMMUNITY_ID = OBVOMEX_COMMUNITY_ID;

    /** The host of the course catalogue: the same server. */
    public static final String OBVOMEX_API_HOST_URL = API_HOST_URL;
}
