package com.obvomex.ObvoMex.listeners;

import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;

/**
 * Hears a page of members load: before the call, then with its page (never null) and the error, if any.
 */
public interface GetCommunityUserByIndex {

    void onPreExecute(String query, String pageId, boolean isFilterApplied);

    void onPostExecute(MainUserListAlphaIndex mainUserListAlphaIndex, String error);
}
