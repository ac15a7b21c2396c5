/*
 * Swaps API request types for their Optimized counterparts, and back, when
 * AppDelegate.doUseCloudFlare is on; when it is off the mapping methods return their input
 * unchanged and doAddLocationDetails returns true. getRespectiveOptimizedRequestType also edits
 * the APIRequest it is given, setting path ids to a community constant and, for two feed types, a
 * gender query parameter from the session user. revertingToPreviousRequestType maps only the type
 * back and leaves those request edits in place.
 */
package com.obvomex.ObvoMex.utils;

import android.text.TextUtils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.response.MainUser;

public class OptimizationHelper {


    /**
     * Types without a case come back unchanged with apiRequest untouched; e.g. GetSwags becomes
     * GetSwagsOptimized with path id DEFAULT_COMMUNITY_ID, while GetStaticPages changes only its
     * type.
     */
    public static RequestType getRespectiveOptimizedRequestType(RequestType requestType, APIRequest apiRequest) {


        if (isEricChurchCommunity()) {
            switch (requestType) {
                case GetOverLays:
                    // Overlays, news feeds, genres, feed filters, client and featured list take
                    // OBVOMEX_COMMUNITY_ID; swags and community take DEFAULT_COMMUNITY_ID.
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetOverLaysOptimized;

                case GetSwags:
                    apiRequest.setPathIds(Constants.DEFAULT_COMMUNITY_ID);
                    return RequestType.GetSwagsOptimized;

                case GetCommunity:
                    apiRequest.setPathIds(Constants.DEFAULT_COMMUNITY_ID);
                    return RequestType.GetCommunityOptimized;


                case GetObvoMexNewsFeeds:
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    MainUser mainUser = AppSession.getInstance().getMainUser();
                    if (mainUser != null) {
                        // Gender is added only for a non-guest user with a non-empty gender; a
                        // guest or missing user sends none.
                        if (!mainUser.isGuest() && !TextUtils.isEmpty(mainUser.getGender())) {
                            apiRequest.setQueryParameter("gender", "" + mainUser.getGender());
                        }
                    }
                    return RequestType.GetObvoMexNewsFeedsOptimized;

                case GetStaticPages:
                    return RequestType.GetStaticPagesOptimized;

                case GetForceUpdateData:
                    return RequestType.GetForceUpdateDataOptimized;

                case GetAapGenres:
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetAapGenresOptimized;

                case GetObvoMexFeedFilters:
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    MainUser mainUser1 = AppSession.getInstance().getMainUser();
                    // Unlike the news feed case, a non-guest user without a gender still sends
                    // gender as an empty string; guests and a missing user send none.
                    if (mainUser1 != null && !mainUser1.isGuest()) {
                        if (!TextUtils.isEmpty(mainUser1.getGender())) {
                            apiRequest.setQueryParameter("gender", "" + mainUser1.getGender());
                        } else {
                            apiRequest.setQueryParameter("gender", "");
                        }
                    }
                    return RequestType.GetObvoMexFeedFiltersOptimized;

                case GetObvoMexClient:
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexClientOptimized;


                case GetCTARowData:
                    return RequestType.GetCTARowDataOptimized;


                case GetObvoMexHomeScreenFeedList:
                    return RequestType.GetObvoMexHomeScreenFeedListOptimized;


                case GetObvoMexFeaturedFeedList:
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexFeaturedFeedListOptimized;


            }
        }
        return requestType;
    }


    public static boolean isEricChurchCommunity() {
        // Only reports AppDelegate's CloudFlare flag, which every method in this class checks
        // first.
        return AppDelegate.getInstance().doUseCloudFlare();
    }


    /**
     * Inverse of the type mapping above over the same twelve types; path ids and query parameters
     * set on the request are not undone, and with the flag off Optimized types come back as they
     * are.
     */
    public static RequestType revertingToPreviousRequestType(RequestType requestType) {
        if (isEricChurchCommunity()) {
            switch (requestType) {
                case GetOverLaysOptimized:
                    return RequestType.GetOverLays;

                case GetSwagsOptimized:
                    return RequestType.GetSwags;

                case GetCommunityOptimized:
                    return RequestType.GetCommunity;


                case GetObvoMexNewsFeedsOptimized:
                    return RequestType.GetObvoMexNewsFeeds;

                case GetStaticPagesOptimized:
                    return RequestType.GetStaticPages;

                case GetForceUpdateDataOptimized:
                    return RequestType.GetForceUpdateData;

                case GetAapGenresOptimized:
                    return RequestType.GetAapGenres;

                case GetObvoMexFeedFiltersOptimized:
                    return RequestType.GetObvoMexFeedFilters;

                case GetObvoMexClientOptimized:
                    return RequestType.GetObvoMexClient;


                case GetCTARowDataOptimized:
                    return RequestType.GetCTARowData;


                case GetObvoMexHomeScreenFeedListOptimized:
                    return RequestType.GetObvoMexHomeScreenFeedList;


                case GetObvoMexFeaturedFeedListOptimized:
                    return RequestType.GetObvoMexFeaturedFeedList;

            }
        }
        return requestType;
    }

    /**
     * With the flag off every type gets location details; with it on, four types are excluded by
     * ordinal, so adding, removing or moving RequestType constants before them shifts which types
     * match.
     */
    public static boolean doAddLocationDetails(RequestType requestType) {

        boolean isCloudFlareConfig = isEricChurchCommunity();
        if (isCloudFlareConfig) {

            // Request types, by ordinal, that are sent without location details
            switch (requestType.ordinal()) {
                case 11:
                    return false;
                case 17:
                    return false;
                case 25:
                    return false;
                case 41:
                    return false;
            }
        }
        return true;
    }

}
