package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.api.model.MultiPhotoUploadImagesRequest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.schedulebuilder.models.ScheduleModel;
import com.obvomex.ObvoMex.donation.model.DonationPaymentRequest;
import com.obvomex.ObvoMex.utils.OnResultListener;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** A page of the members who liked a post ("Group") or a message ("Message"), of one kind of like. */
    public static void getLikeUsersAsync(String id, String type, String likeType, int page, OnResultListener<Response> listener) {
        APIRequest request = RequestBuilder.getBuilder().setPathIds(id).build();
        request.setQueryParameter("type", type);
        request.setQueryParameter("like_type", likeType);
        request.setQueryParameter("page", String.valueOf(page));
        async(RequestType.GetLikeUsers, request, listener);
    }

    /** A page of the members whose names start with the letters typed after an @, as MentionSuggestionResponse. */
    public static void getMentionSuggestionsAsync(String query, int page, OnResultListener<Response> listener) {
        APIRequest request = RequestBuilder.getBuilder().build();
        request.setQueryParameter("q", query);
        request.setQueryParameter("page", String.valueOf(page));
        async(RequestType.GetMentionSuggestions, request, listener);
    }

    public static void getUserAsync(String id, OnResultListener<Response> listener) {
        async(RequestType.GetUser, RequestBuilder.getBuilder().setPathIds(id).build(), listener);
    }

    public static void followUserAsync(String id, OnResultListener<Response> listener) {
        async(RequestType.FollowUser, RequestBuilder.getBuilder().setPathIds(id).build(), listener);
    }

    public static void unfollowUserAsync(String id, OnResultListener<Response> listener) {
        async(RequestType.UnfollowUser, RequestBuilder.getBuilder().setPathIds(id).build(), listener);
    }

    /** A named schedule by its id; null when it can't be had. */
    public static ScheduleModel getScheduleEvent(String id) {
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.GetScheduleBuilder,
                RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
        return response.isSuccess() ? (ScheduleModel) response : null;
    }

    /** The maps of a schedule, as a list of MapModel. */
    public static void getScheduleMapsAsyn(int id, OnResultListener<Response> listener) {
        async(RequestType.GetScheduleMaps, RequestBuilder.getBuilder().setPathIds(String.valueOf(id)).build(), listener);
    }

    /** The dated items of a schedule, as a list of ScheduleItemModel; with a query, those whose name, date or place holds it. */
    public static void getNameDateScheduleDetailsAsync(int id, String query, OnResultListener<Response> listener) {
        APIRequest request = RequestBuilder.getBuilder().setPathIds(String.valueOf(id)).build();
        if (query != null) request.setQueryParameter("q", query);
        async(RequestType.GetScheduleItems, request, listener);
    }

    /** Saves the card the payment service made the token of; the answer is an AddCardResponse with its id. */
    public static void savePaymentCardAsync(String token, boolean saveCard, OnResultListener<Response> listener) {
        async(RequestType.SavePaymentCard, RequestBuilder.getPaymentBuilder().setCard(token, saveCard).build(), listener);
    }

    /** Pays a donation with a saved card; the answer's "status" is "true" once it is paid. */
    public static void makePaymentForDonation(DonationPaymentRequest request, OnResultListener<Response> listener) {
        try {
            async(RequestType.MakeDonationPayment, RequestBuilder.getPaymentBuilder()
                    .setPayment(new JSONObject(new Gson().toJson(request))).build(), listener);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** One portfolio post, under "portfolio_post". */
    public static Response getPortfolioData(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetPortfolioPost,
                RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /** A post (a group) with its likes and comments, by its id. */
    public static Response getGroup(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetGroup, RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /** A direct message by its id, for its push. */
    public static Response getDirectMessage(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetDirectMessage,
                RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /** Tells the server which stored files (images with their sizes, and the video) a forum post holds; the answer is the post. */
    public static void uploadmultiplephotoandVideo(String groupId, MultiPhotoUploadImagesRequest request, OnResultListener<Response> listener) {
        try {
            async(RequestType.UploadGroupAttachments, RequestBuilder.getPaymentBuilder()
                    .setPayment(new JSONObject(new Gson().toJson(request))).setPathIds(groupId).build(), listener);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends a forum post's change on the caller's worker thread; the listener hears the post on the main thread. */
    public static void updateGroup(RequestBuilder.GroupBuilder builder, OnResultListener<Response> listener) {
        Response response = AppDelegate.getAPIClient().requestSync(RequestType.UpdateGroup, builder.build(), TAG);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onResult(response));
    }

    /** The messages of a post's or a live video's discussion, under "messages". */
    public static void getGroupMessagesAsync(String id, OnResultListener<Response> listener) {
        async(RequestType.GetGroupMessages, RequestBuilder.getBuilder().setPathIds(id).build(), listener);
    }

    /** A discussion message with its replies, by its id (a Message). */
    public static Response getDiscussionMessage(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetDiscussionMessage, RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /** A fan wall message, by its id (a WallMessage). */
    public static Response getFanWallUserData(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetWallMessage, RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /** Something a member did to the user (a follow, a like, a gift), by its id. */
    public static Response getInteraction(String id) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetInteraction, RequestBuilder.getBuilder().setPathIds(id).build(), TAG);
    }

    /**
     * One feed card of that type by its id (a SingleCard), for the user of the access token at that place, age and
     * gender (each left out when null).
     */
    public static Response getSingleItem(String accessToken, String id, String type, String lat, String lng, String age,
                                         String gender, boolean optimized, android.content.Context context) {
        APIRequest request = RequestBuilder.getBuilder().setPathIds(id).build();
        String[][] query = {{"type", type}, {"lat", lat}, {"lng", lng}, {"age", age}, {"gender", gender}};
        for (String[] parameter : query) {
            if (parameter[1] != null) request.setQueryParameter(parameter[0], parameter[1]);
        }
        return AppDelegate.getAPIClient().requestSync(RequestType.GetSingleItem, request, TAG);
    }

    /** Counts one more use of an overlay by the user of this access token. */
    public static Response updateOverlayCount(com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken accessToken, String overlayId) {
        APIRequest request = RequestBuilder.getBuilder().setPathIds(overlayId).build();
        return AppDelegate.getAPIClient().requestSync(RequestType.UpdateOverlayCount, request, TAG);
    }

    /** Marks a stored attachment of a forum post as removed, with what the post still holds. */
    public static Response changeStatusOfImageForForumPost(String key, boolean hasPhoto, boolean hasVideo) {
        APIRequest request = RequestBuilder.getBuilder().setPathIds(key).build();
        request.setQueryParameter("has_photo", String.valueOf(hasPhoto));
        request.setQueryParameter("has_video", String.valueOf(hasVideo));
        return AppDelegate.getAPIClient().requestSync(RequestType.ChangeUploadStatus, request, TAG);
    }
}
