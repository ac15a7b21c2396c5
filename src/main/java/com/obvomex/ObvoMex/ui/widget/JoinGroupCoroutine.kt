package com.obvomex.ObvoMex.ui.widget

import android.widget.Toast
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.api.client.RequestType
import com.obvomex.ObvoMex.api.model.request.RequestBuilder
import com.obvomex.ObvoMex.api.model.response.GroupItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Joins the widget's group on the server, then shows the group as the server now holds it.
 */
class JoinGroupCoroutine(private val widget: DiscussionGroupDetailWidget) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        changeMembership(widget, RequestType.JoinGroup)
    }
}

/** Sends the membership call for the widget's group off the main thread and rebinds the widget with the answer. */
internal suspend fun changeMembership(widget: DiscussionGroupDetailWidget, type: RequestType) {
    val request = RequestBuilder.getBuilder().setPathIds(widget.currentGroup.cms_id.toString()).build()
    val response = withContext(Dispatchers.IO) {
        AppDelegate.getAPIClient().requestSync(type, request, "DiscussionGroupDetailWidget")
    }
    if (response.isSuccess) {
        widget.setGroupItem(response as GroupItem)
    } else {
        Toast.makeText(widget.context, response.restError.errorMsg, Toast.LENGTH_LONG).show()
    }
}
