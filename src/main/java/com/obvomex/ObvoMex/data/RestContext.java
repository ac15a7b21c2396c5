package com.obvomex.ObvoMex.data;

import android.os.Handler;
import android.os.Looper;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.utils.OnResultListener;

import java.util.ArrayList;

/**
 * Single calls of the server: the synchronous ones run on the caller's worker thread, the
 * asynchronous ones hand their result to the listener on the main thread.
 */
public class RestContext {

    private static final String TAG = "RestContext";

    /** Ends the session of the stored sign-in on the server. */
    public static Response logoutUser() {
        return AppDelegate.getAPIClient().requestSync(RequestType.Logout, RequestBuilder.getBuilder().build(), TAG);
    }

    public static void deleteAccountAsynk(OnResultListener<Response> listener) {
        async(RequestType.DeleteAccount, listener);
    }

    private static void async(RequestType type, OnResultListener<Response> listener) {
        async(type, RequestBuilder.getBuilder().build(), listener);
    }

    private static void async(RequestType type, APIRequest request, OnResultListener<Response> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response response = AppDelegate.getAPIClient().requestSync(type, request, TAG);
            if (listener != null) main.post(() -> listener.onResult(response));
        }).start();
    }

    /** Adds coins to the user's balance on the server; a negative amount spends them, refused past the balance. */
    public static void updateCoinBalanceAsync(double amount, boolean notify, int reason, OnResultListener<Response> listener) {
        async(RequestType.UpdateCoinBalance, RequestBuilder.getCoinBuilder().setCoins(amount, notify, reason).build(), listener);
    }

    /** The discussion group of a course, by its catalogue (CMS) id. */
    public static Response getForumGroup(String cmsId) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetForumGroup,
                RequestBuilder.getBuilder().setPathIds(cmsId).build(), TAG);
    }

    /** Tells the server what was done with the ad cards of these contents ("impression", "interaction"). */
    public static void postFeedAdsAnalytics(ArrayList<String> contentIds, String type) {
        AppDelegate.getAPIClient().requestSync(RequestType.PostFeedAdsAnalytics,
                RequestBuilder.getFeedAdsAnalyticsBuilder().setAnalytics(contentIds, type).build(), TAG);
    }

    /** A direct message by its id, for its push. */
    public static Response getDirectMessage(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetDirectMessage,
                RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }
}
