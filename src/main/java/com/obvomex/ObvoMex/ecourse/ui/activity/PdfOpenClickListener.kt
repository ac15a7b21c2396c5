/*
 * Opens a step's PDF in the Google Docs viewer. The PDF address is URL-encoded and placed in the
 * viewer's url parameter, so its own query characters cannot break the outer link.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.net.Uri
import android.view.View
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.utils.AppUtils

class PdfOpenClickListener(private val step: Available_Courses.Result.Course.Lessons.Steps?) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.openUrl(AppDelegate.getAppContext(),"http://docs.google.com/gview?embedded=true&url=${Uri.encode(step?.pdf)}",true,true,null)
    }
}
