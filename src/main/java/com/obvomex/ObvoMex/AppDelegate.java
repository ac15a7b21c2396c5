package com.obvomex.ObvoMex;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvomex.ObvoMex.api.client.APIClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.data.DataContext;
import com.obvomex.ObvoMex.data.UserManager;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.List;

/**
 * The application: a process-wide instance that the screens reach through getInstance(), with the
 * server client and the session.
 */
public class AppDelegate extends Application {

    private static final String TAG_SESSION = "AppDelegate_SESSION";
    private static final String CHANNEL_ID_PERSONAL = "obvomex_personal";
    private static final String CHANNEL_ID_GENERAL = "obvomex_general";

    private static AppDelegate instance;
    private static APIClient apiClient;
    private final UserManager userManager = new UserManager();
    private int displayDensityDpi;
    private Object userSelfPublishDetail;
    private boolean thisIsNewUser;

    /** What a session start reports, on the main thread. */
    public interface SessionListener {
        void userBlocked(MainUser user);

        void communityReady(Community community);

        void userReady(MainUser user);

        void loginRequired();

        void sessionReady();

        void onApiError(Response response);

        void checkHandleOfflineSupport();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiClient = new APIClient();
        createNotificationChannels();
    }

    /** The two channels pushes are posted on: personal (messages, likes, follows) and general (promotions, live chats). */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_PERSONAL,
                    getString(R.string.notification_channel_personal), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_GENERAL,
                    getString(R.string.notification_channel_general), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public String getCHANNEL_ID_PERSONAL() {
        return CHANNEL_ID_PERSONAL;
    }

    public String getCHANNEL_ID_GENERAL() {
        return CHANNEL_ID_GENERAL;
    }

    public static AppDelegate getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static APIClient getAPIClient() {
        return apiClient;
    }

    public static UserManager getUserManager() {
        return instance.userManager;
    }

    /** Downloads of the audio app that never finished; nothing is downloaded outside it. */
    public static void clearUnfinishedDownloads() {
    }

    public void setDisplayMatrics(int densityDpi) {
        displayDensityDpi = densityDpi;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Without a connection the offline app takes over; this app has no offline screens, so it only closes. */
    public void handleOfflineSupport(Activity activity) {
        activity.finish();
    }

    /** The community's server has no CDN-cached twins of its calls. */
    public boolean doUseCloudFlare() {
        return false;
    }

    /** The device's last known location, once the launcher has fetched it; null before that. */
    public Location getCurrentLocation() {
        return CustomGoogleAPIClient.getInstance().getLocation();
    }

    public ObvoMexClient getObvomexClient() {
        return AppSession.getInstance().getObvoMexClient();
    }

    /** The signed-in user of the session, or null. */
    public MainUser getMainUser() {
        return AppSession.getInstance().getMainUser();
    }

    /** What the user last chose to publish about themselves; nothing is kept once it is cleared. */
    public void setUserSelfPublishDetail(Object detail) {
        userSelfPublishDetail = detail;
    }

    /** Marks the signed-in user as one who has just joined the community. */
    public void setThisAsNewUser(boolean newUser) {
        thisIsNewUser = newUser;
    }

    public void invalidateCurrentUser() {
        userManager.setUser(null);
    }

    /**
     * Starts the session of the stored sign-in: the user, then the community and its app settings. Without
     * a sign-in, or when the server no longer takes it, the listener hears that a login is required.
     */
    public void startSession(SessionListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (ObvoMexOAuthManager.getAccessToken() == null) {
                main.post(listener::loginRequired);
                return;
            }
            Response me = apiClient.requestSync(RequestType.GetMe, RequestBuilder.getBuilder().build(), TAG_SESSION);
            if (!me.isSuccess()) {
                if (me.getRestError().getHttpStatusCode() == 401) {
                    ObvoMexOAuthManager.setAccessToken(null);
                    main.post(listener::loginRequired);
                } else {
                    main.post(() -> listener.onApiError(me));
                }
                return;
            }
            MainUser user = (MainUser) me;
            userManager.setUser(user);
            if (user.isBlocked()) {
                main.post(() -> listener.userBlocked(user));
                return;
            }
            main.post(() -> listener.userReady(user));
            Response community = apiClient.requestSync(RequestType.GetCommunity,
                    RequestBuilder.getBuilder().setPathIds(Constants.OBVOMEX_COMMUNITY_ID).build(), TAG_SESSION);
            Response client = apiClient.requestSync(RequestType.GetObvoMexClient,
                    RequestBuilder.getBuilder().setPathIds(Constants.OBVOMEX_COMMUNITY_ID).build(), TAG_SESSION);
            if (!community.isSuccess() || !client.isSuccess()) {
                main.post(() -> listener.onApiError(community.isSuccess() ? client : community));
                return;
            }
            AppSession.getInstance().setCommunity((Community) community);
            AppSession.getInstance().setObvoMexClient((ObvoMexClient) client);
            Response pages = apiClient.requestSync(RequestType.GetStaticPages, RequestBuilder.getBuilder().build(), TAG_SESSION);
            if (pages.isSuccess()) AppSession.getInstance().setStaticPagesResponse((StaticPagesResponse) pages);
            Response groups = apiClient.requestSync(RequestType.GetMyForumGroup,
                    RequestBuilder.getBuilder().setPathIds(user.getId()).build(), TAG_SESSION);
            if (groups.isSuccess()) AppSession.getInstance().setGroups((List<GroupItem>) groups);
            SharedPref.getInstance(this).setProfileUpdate(!TextUtils.isEmpty(user.getUsername()) && !TextUtils.isEmpty(user.getEmail()));
            main.post(() -> {
                listener.communityReady((Community) community);
                listener.sessionReady();
            });
        }).start();
    }

    /** The community the app belongs to; the screens send it with their calls. */
    public String getCurrentCommunityId() {
        return Constants.OBVOMEX_COMMUNITY_ID;
    }

    private static final DataContext dataContext = new DataContext();

    public static DataContext getDataContext() {
        return dataContext;
    }

    public android.content.Context getContext() {
        return getApplicationContext();
    }

    public com.obvomex.ObvoMex.utils.AnalyticsProvider getGoogleAnalyticsProvider() {
        return com.obvomex.ObvoMex.utils.AnalyticsProvider.INSTANCE;
    }

    public com.obvomex.ObvoMex.utils.AnalyticsProvider getAnalyticsProvider() {
        return com.obvomex.ObvoMex.utils.AnalyticsProvider.INSTANCE;
    }
}
