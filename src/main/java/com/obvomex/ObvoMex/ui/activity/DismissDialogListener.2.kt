package com.obvomex.ObvoMex.ui.activity

import android.content.DialogInterface

/**
 * Stateless shared listener that closes whichever dialog's button was pressed.
 */
internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
