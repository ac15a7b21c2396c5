package com.obvomex.ObvoMex.data;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Response;

/**
 * The server's calls made synchronously, off the main thread.
 */
public class RestContext {

    private static final String TAG = "RestContext";

    /** The discussion group of a course, by its catalogue (CMS) id. */
    public static Response getForumGroup(String cmsId) {
        return AppDelegate.getAPIClient().requestSync(RequestType.GetForumGroup,
                RequestBuilder.getBuilder().setPathIds(cmsId).build(), TAG);
    }
}
