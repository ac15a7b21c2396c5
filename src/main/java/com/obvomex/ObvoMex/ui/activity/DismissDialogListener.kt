/*
 * A single shared button handler that just closes its dialog, whichever button was pressed.
 */
package com.obvomex.ObvoMex.ui.activity

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
