package com.obvomex.ObvoMex.ui.activity

import android.util.Log
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.client.RequestType
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.response.Response

internal class UpdateGroupPostRunnable(
    private val activity: MultiphotoEditDiscussionActivity,
    private val mRequestBuilder: RequestBuilder.GroupBuilder
) :
    Runnable {
    /**
     * Blocking request that must run off the main thread. The result is posted to uiHandler and is
     * dropped if no listener is set.
     */
    override fun run() {
        val mResponse: Response = AppDelegate.getAPIClient().requestSync(
            RequestType.UpdateGroup,
            mRequestBuilder.build(),
            "EditDiscussionFragment"
        )
        if (activity.updatepostlistner != null) {
            activity.uiHandler.post {
                Log.d("RestContexzt", " " + Gson().toJson(mResponse))
                activity.updatepostlistner!!.onResult(mResponse)
            }
        }
    }

}
