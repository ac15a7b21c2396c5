/*
 * Enforces a length limit on a discussion post. After each edit it waits 100 ms, refreshes the
 * activity's character counter and, once the trimmed text passes 2000 characters, cuts the field
 * back, moves the cursor to the end and raises a non-cancelable warning. The activity's
 * character_limit_message_show flag means the warning appears only once; pressing OK adds a
 * 2000-character LengthFilter to the field.
 */
package com.obvomex.ObvoMex.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.TextView
import com.obvomex.ObvoMex.R

class CharacterLimitTextWatcher(private val activity: EditDiscussionActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable) {

        // The work runs 100 ms later through tvPost's handler, so it reads the Editable as it
        // stands then, not at the moment of the callback.
        activity.tvPost!!.postDelayed({

            // The count is taken after trim, which drops leading and trailing whitespace and
            // control characters, so a field of only spaces shows 0.
            activity.char_limit!!.text = "" + s.toString().trim { it <= ' ' }.length + "/" +
                    activity.MAX_CHAR_COUNT_FOR_FORUM_POST

            if (s.toString().trim { it <= ' ' }.length > 2000) {

                // setText fires this watcher again, but the trimmed text is then exactly 2000, so
                // this branch is skipped and the cycle ends. For example, pasting to 2050
                // characters shows 2050 briefly, then 2000.
                activity.etDiscussionText!!.setText(s.toString().trim { it <= ' ' }.subSequence(0, 2000))

                val tvTitle = TextView(activity.applicationContext)
                tvTitle.setText(R.string.client_name)
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                tvTitle.setTextColor(Color.BLACK)

                activity.etDiscussionText!!.setSelection(activity.etDiscussionText!!.text.toString().trim { it <= ' ' }.length)

                val builder = AlertDialog.Builder(activity.context)
                    .setTitle(R.string.client_name)
                    .setMessage(activity.getString(R.string.character_limit_100))
                builder.setPositiveButton(
                    activity.getString(R.string.button_ok),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            val inputFilters = arrayOfNulls<InputFilter>(1)
                            inputFilters[0] = InputFilter.LengthFilter(2000)
                            activity.etDiscussionText!!.filters = inputFilters
                            di.dismiss()
                        }
                    })
                builder.setCancelable(false)
                builder.create()
                if (!activity.character_limit_message_show) {
                    builder.show()
                }
                activity.character_limit_message_show = true
            }
        }, 100)

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
