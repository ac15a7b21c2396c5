/*
 * Shows a course's lessons in a RecyclerView, with an optional trailing placeholder row.
 * setCourseCategories copies the list, stores the flag and redraws every row. getItemCount adds
 * one slot when the flag is on, and onBindViewHolder treats that last slot as the placeholder and
 * every other position as an index into courseLesson. Colors are read from PrefManager at bind
 * time. Taps on real lessons are passed by position to itemClickListener.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses.Result.Course.Lessons
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.getCorneredBack
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class MyCourseLessonAdaptor(
    val context: Context,
    var itemClickListener: ItemClickListener
) : RecyclerView.Adapter<MyCourseLessonAdaptor.MainViewHolder>() {

    /**
     * Only replaced as a whole by setCourseCategories. Individual items are never edited in place.
     */
    var courseLesson: List<Lessons> = listOf()
    var isExtraView = false

    /**
     * toMutableList makes a new list, so later changes to the caller's list do not reach the
     * adapter until this is called again. notifyDataSetChanged is needed because the item count
     * can change with either argument.
     */
    fun setCourseCategories(courseLesson: List<Lessons>, isExtraView: Boolean) {
        this.courseLesson = courseLesson.toMutableList()
        this.isExtraView = isExtraView
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_my_course_lesson, parent, false)
        return MainViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {

        // With 3 lessons and the flag on, itemCount is 4 and position 3 becomes the placeholder.
        // Without this check, courseLesson[3] would throw.
        if (isExtraView && position == itemCount.minus(1)) {
            // Rows are recycled, so every view that the lesson branch shows must be hidden here
            // explicitly.
            holder.ivLessonThumbnail?.setVisibility(View.GONE)
            holder.ivExtraView?.setVisibility(View.VISIBLE)
            holder.tvLessonName?.setVisibility(View.VISIBLE)
            holder.tvLessonName?.setText("More Lessons On The Way\u2026")
            holder.tvLessonName?.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            holder.tvCompletedStatus?.setVisibility(View.GONE)
            holder.tvLessonNo?.setVisibility(View.GONE)
            holder.tvCompletedDate?.setVisibility(View.GONE)
            holder.llCompleteLesson?.setVisibility(View.GONE)
            holder.progressBar?.setVisibility(View.GONE)
            holder.tvProgress?.setVisibility(View.GONE)
            // The trailing placeholder item gets no click handling
            holder.itemView.setOnClickListener(null)
            // Returning here skips the click listener set at the end of the method.
            return
        } else {
            // Undoes the visibility changes a recycled placeholder row may still carry.
            holder.ivLessonThumbnail?.setVisibility(View.VISIBLE)
            holder.ivExtraView?.setVisibility(View.GONE)
            holder.tvLessonNo?.setVisibility(View.VISIBLE)
            holder.progressBar?.setVisibility(View.VISIBLE)

            val lessons = courseLesson[position]
            holder.tvLessonName?.setText(lessons.title)
            holder.tvLessonName?.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            // Lesson numbers are 1-based from the adapter position.
            holder.tvLessonNo?.setText("Lesson " + (position + 1))
            holder.tvLessonNo?.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
            holder.ivLessonThumbnail?.setBackground(getCorneredBack(context))
            holder.ivLessonThumbnail?.setClipToOutline(true)

            // The rounded background set just above, with clipToOutline on, gives the loaded image
            // rounded corners.
            Glide.with(context)
                .load(lessons.thumbnail)
                .into(holder.ivLessonThumbnail!!)

            if (lessons.is_completed) {
                holder.tvCompletedStatus?.setVisibility(View.VISIBLE)
                holder.tvCompletedStatus?.setTextColor(Color.parseColor(PrefManager.getPrimaryColor()))
                // The cast expects the status label's background to be a GradientDrawable. Its 1
                // dp stroke is tinted with the primary color.
                val shape = holder.tvCompletedStatus?.getBackground() as GradientDrawable
                shape.setStroke(Utilities.convertDpToPx(1), Color.parseColor(PrefManager.getPrimaryColor()))
                holder.tvCompletedDate?.setVisibility(View.VISIBLE)
                // completed_at is force-unwrapped and formatted inside the try. Any exception from
                // either step falls into the catch, which writes a fixed fallback text.
                try {
                    holder.tvCompletedDate?.setText("Completed on " + Utilities.getFormattedDate(lessons.completed_at!!))
                } catch (e: Exception) {
                    holder.tvCompletedDate?.setText("Completed on null")
                }
                holder.tvCompletedDate?.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
                holder.llCompleteLesson?.setVisibility(View.GONE)
                holder.tvProgress?.setVisibility(View.GONE)
            } else {
                holder.tvCompletedStatus?.setVisibility(View.GONE)
                holder.tvCompletedDate?.setVisibility(View.GONE)
                holder.tvProgress?.setVisibility(View.VISIBLE)

                // Avoids dividing by zero. For example, 3 of 8 steps gives 300 / 8 = 37 after
                // integer truncation, so the bar shows 37 and the text reads "63% Remaining". With
                // zero total steps the progress row is simply hidden.
                if (lessons.total_steps != 0) {
                    holder.llCompleteLesson?.setVisibility(View.VISIBLE)
                    val percent: Int = (lessons.completed_steps * 100) / lessons.total_steps
                    holder.progressBar?.setProgressDrawable(Utilities.createDrawable())
                    holder.progressBar?.setProgress(percent)
                    holder.tvProgress?.setText("${100 - percent}% Remaining")
                    holder.tvProgress?.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))

                } else {
                    holder.llCompleteLesson?.setVisibility(View.GONE)
                }
            }
        }
        // The lambda captures the position at bind time. preventDoubleClick runs on the tapped
        // view before the listener receives that position.
        holder.itemView.setOnClickListener { view ->
            preventDoubleClick(view)
            itemClickListener.onItemClick(position)
        }
    }

    /**
     * One extra slot exists only while isExtraView is true. It is always the last index.
     */
    override fun getItemCount(): Int {
        return if (isExtraView) {
            courseLesson.size + 1
        } else {
            courseLesson.size
        }
    }

    /**
     * The fields are nullable, but init assigns all of them. Each cast throws if the layout lacks
     * the id or holds a different view type.
     */
    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivLessonThumbnail: AppCompatImageView? = null
        var ivExtraView: AppCompatImageView? = null
        var tvLessonName: RobotoMediumTextView? = null
        var tvCompletedStatus: RobotoRegularTextView? = null
        var tvLessonNo: RobotoRegularTextView? = null
        var tvCompletedDate: RobotoRegularTextView? = null
        var llCompleteLesson: LinearLayout? = null
        var progressBar: ProgressBar? = null
        var tvProgress: RobotoMediumTextView? = null
        var clLesson: ConstraintLayout? = null

        init {
            ivLessonThumbnail = itemView.findViewById<View>(R.id.ivLessonThumbnail) as AppCompatImageView
            ivExtraView = itemView.findViewById<View>(R.id.ivExtraView) as AppCompatImageView
            tvLessonName = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvLessonName) as RobotoMediumTextView
            tvCompletedStatus = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvCompletedStatus) as RobotoRegularTextView
            tvLessonNo = itemView.findViewById<View>(R.id.tvLessonNo) as RobotoRegularTextView
            tvCompletedDate = itemView.findViewById<View>(R.id.tvCompletedDate) as RobotoRegularTextView
            llCompleteLesson = itemView.findViewById<View>(R.id.llCompleteLesson) as LinearLayout
            progressBar = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.ProgressBar) as ProgressBar
            tvProgress = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvProgress) as RobotoMediumTextView
            clLesson = itemView.findViewById<View>(R.id.clLesson) as ConstraintLayout
            // The row background is painted once, when the holder is created, not on each bind. A
            // recycled row keeps the color read at creation.
            setBackColor(clLesson!!, Color.parseColor(PrefManager.getBackgroundColor()))
        }
    }
}
