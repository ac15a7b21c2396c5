/*
 * Keeps the discussion text field of MultiphotoEditDiscussionActivity within 2000 characters.
 * After each edit it waits 100 ms, then updates the character counter from the trimmed text. If
 * the trimmed text is longer than 2000, it cuts it back and shows a warning dialog. That dialog
 * shows only while the activity's character_limit_message_show flag is false.
 */
package com.obvomex.ObvoMex.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.TextView
import com.obvomex.ObvoMex.R

class CharLimitTextWatcher(private val activity: MultiphotoEditDiscussionActivity) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The posted runnable runs on the UI thread once the edit has finished, and it reads s at
        // that time rather than when it was posted.
        activity.tvPost!!.postDelayed({
            // Only trimmed text is counted, so "  ab " shows as 2 over the maximum.
            activity.char_limit!!.text = s.toString().trim { it <= ' ' }.length.toString() + "/" + activity.MAX_CHAR_COUNT_FOR_FORUM_POST
            // Cut the text down to the limit and warn the user once
            if (s.toString().trim { it <= ' ' }.length > 2000) {
                // Surrounding whitespace is also lost, so 2005 trimmed characters keep only the
                // first 2000.
                val text = s.toString().trim { it <= ' ' }.subSequence(0, 2000).toString()
                // setText fires this watcher again, but the new text is 2000 characters, so this
                // branch is not re-entered.
                activity.etDiscussionText!!.setText(text)
                val editText = TextView(activity.applicationContext)
                editText.setText(R.string.client_name)
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                editText.setTextColor(-0x1000000)
                activity.etDiscussionText!!.setSelection(
                    activity.etDiscussionText!!.text.toString().trim { it <= ' ' }.length
                )
                val builder = AlertDialog.Builder(activity.context)
                    .setTitle(R.string.client_name)
                    .setMessage(
                        activity.getString(R.string.character_limit_100)
                    )
                builder.setPositiveButton(
                    activity.getString(R.string.button_ok)
                ) { dialog: DialogInterface, _: Int ->
                    val FilterArray = arrayOfNulls<InputFilter>(1)
                    // Once OK is pressed, input past 2000 characters is blocked as it is typed,
                    // and this array replaces the field's previous filters.
                    FilterArray[0] = InputFilter.LengthFilter(2000)
                    activity.etDiscussionText!!.filters = FilterArray
                    dialog.dismiss()
                }
                // Only OK can close the dialog, so the filter is always set when it goes away.
                builder.setCancelable(false)
                builder.create()
                if (!activity.character_limit_message_show) {
                    builder.show()
                }
                // The flag is set even when the dialog was not shown, so the warning appears at
                // most once while the flag stays true.
                activity.character_limit_message_show = true
            }
        }, 100)
    }
}
