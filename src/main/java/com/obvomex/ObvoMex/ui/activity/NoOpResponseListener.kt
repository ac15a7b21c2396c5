/*
 * Lets callers that need an OnResultListener<Response> pass one that takes no action on the
 * result.
 */
package com.obvomex.ObvoMex.ui.activity

import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.utils.OnResultListener

class NoOpResponseListener : OnResultListener<Response> {
    override fun onResult(result: Response) {
        // The response is ignored
    }
}
