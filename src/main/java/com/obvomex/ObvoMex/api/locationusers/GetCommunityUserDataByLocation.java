/*
 * Loads one page of members by location off the main thread and reports back on it. execute()
 * calls onPreExecute on the caller's thread. A new thread then builds the page request, sends it
 * synchronously under the tag "near_me_users", and posts the page to the main looper with an error
 * message, or null on success.
 */
package com.obvomex.ObvoMex.api.locationusers;

import android.os.Handler;
import android.os.Looper;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.listeners.GetCommunityUserByIndex;

/**
 * Loads one page of the members nearest to the user (the API client sends the user's location),
 * narrowed by a query, and hands it to the listener on the main thread.
 */
public class GetCommunityUserDataByLocation {

    private final GetCommunityUserByIndex listener;
    private final String query;
    private final String pageId;
    private final boolean isFilterApplied;

    public GetCommunityUserDataByLocation(GetCommunityUserByIndex listener, String query, String pageId, boolean isFilterApplied) {
        this.listener = listener;
        this.query = query;
        this.pageId = pageId;
        this.isFilterApplied = isFilterApplied;
    }

    public void execute() {
        listener.onPreExecute(query, pageId, isFilterApplied);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RequestBuilder.PageBuilder builder = RequestBuilder.getPageBuilder().setQ(query);
            // pageId must be a decimal integer string, e.g. "2" sends page=2; otherwise parseInt
            // throws on this thread and onPostExecute is never posted.
            builder.setPage(Integer.parseInt(pageId));
            Response response = AppDelegate.getAPIClient().requestSync(RequestType.GetUsersByLocation, builder.build(), "near_me_users");
            // Any other Response is rebuilt as this type from no JSON plus its RestError, so the
            // listener always receives this type.
            MainUserListAlphaIndex page = response instanceof MainUserListAlphaIndex ? (MainUserListAlphaIndex) response
                    : Response.parseGson(null, response.getRestError(), MainUserListAlphaIndex.class);
            String error = page.isSuccess() ? null : page.getRestError().getErrorMsg();
            main.post(() -> listener.onPostExecute(page, error));
        }).start();
    }
}
