/*
 * A dialog listener whose onDialogAction ignores the article and action it receives.
 */
package com.obvomex.ObvoMex.ui.activity

import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener

object NoOpDialogListener : IDialogListener {
    override fun onDialogAction(article: String, action: String) {

    }
}
