/*
 * Sends an update-group request synchronously, tagged "EditDiscussionFragment", on whatever thread
 * executes run. It then posts the response to the activity's uiHandler, so updatepostlistner
 * receives it on that handler's thread.
 */
package com.obvomex.ObvoMex.ui.activity

import android.util.Log
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.client.RequestType
import com.obvomex.ObvoMex.api.model.request.RequestBuilder

class UpdateGroupPostRunnable(
    private val activity: MultiphotoEditDiscussionActivity,
    private val requestBuilder: RequestBuilder.GroupBuilder
) : Runnable {
    override fun run() {
        val response = AppDelegate.getAPIClient().requestSync(
            RequestType.UpdateGroup,
            requestBuilder.build(),
            "EditDiscussionFragment"
        )
        // If no listener is set, the response is dropped.
        if (activity.updatepostlistner != null) {
            activity.uiHandler.post {
                Log.d("RestContexzt", " " + Gson().toJson(response))
                activity.updatepostlistner!!.onResult(response)
            }
        }
    }

}
