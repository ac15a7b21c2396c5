/*
 * A result callback that only writes the response's response field to the debug log and has no UI
 * effect.
 */
package com.obvomex.ObvoMex.ui.activity

import android.util.Log
import com.obvomex.ObvoMex.api.model.response.Response
import com.obvomex.ObvoMex.utils.OnResultListener

class MultiphotoResponseListener: OnResultListener<Response> {
    override fun onResult(result: Response) {
        Log.d("MultiphotoResponse",result.response.toString())
    }
}
