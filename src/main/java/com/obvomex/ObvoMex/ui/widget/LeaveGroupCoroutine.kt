package com.obvomex.ObvoMex.ui.widget

import com.obvomex.ObvoMex.api.client.RequestType
import kotlinx.coroutines.CoroutineScope

/**
 * Leaves the widget's group on the server, then shows the group as the server now holds it.
 */
class LeaveGroupCoroutine(private val widget: DiscussionGroupDetailWidget) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        changeMembership(widget, RequestType.LeaveGroup)
    }
}
