/*
 * Opens a bottom sheet dialog fully expanded as soon as it shows, finding the sheet through the
 * Material library's design_bottom_sheet frame. skipCollapsed makes a downward drag hide it
 * instead of stopping at peek height.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obvomex.ObvoMex.R

val SubmitAssignmentDialogShowListener = DialogInterface.OnShowListener { di ->
    val dialog = di as BottomSheetDialog
    val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
    BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
    BottomSheetBehavior.from(bottomSheet).isHideable = true
}
