/*
 * Shows a list of courses as cards in a RecyclerView, filling each card with lesson progress, a
 * start date or a completion date depending on a type string. setCourseCategories stores the list
 * and type and refreshes the whole list. onCreateViewHolder inflates the card layout, and the
 * holder looks up its views and paints the card background from PrefManager. onBindViewHolder
 * fills each card, loads its thumbnail with Glide and sends the course's id, user_course_id and
 * started flag to the click listener.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.MyCoursesType
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView

class TypeWiseCourseAdaptor(
    val context: Context,
    var courseClickListener: ItemClickListener
) : RecyclerView.Adapter<TypeWiseCourseAdaptor.MainViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and nothing is bound before setCourseCategories is
     * called.
     */
    var resultCourseList: List<Available_Courses.Result.Course> = emptyList()
    var type : String ?= null

    fun setCourseCategories(courses: List<Available_Courses.Result.Course>,type : String) {
        // toMutableList builds a new list, so later edits to the caller's list do not change the
        // rows shown here.
        this.resultCourseList = courses.toMutableList()
        this.type = type
        // Every visible row is rebound because the list and the type, which controls every card's
        // layout, can both change.
        notifyDataSetChanged()
    }

    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var clCourse: ConstraintLayout? = null
        var tvCourseName: RobotoMediumTextView? = null
        var tvCourseStartDate: RobotoMediumTextView? = null
        var llCourseWithProgress: LinearLayout? = null
        var ivCourseThumbnail: AppCompatImageView? = null
        var pbCompleteProgress: ProgressBar? = null
        var tvCompleteProgress: RobotoMediumTextView? = null

        init {
            clCourse = itemView.findViewById(R.id.clCourse) as ConstraintLayout
            // Color.parseColor throws IllegalArgumentException if the stored color string cannot
            // be parsed.
            clCourse!!.setBackColor(Color.parseColor(PrefManager.backgroundColor))
            tvCourseName = itemView.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvCourseName) as RobotoMediumTextView
            tvCourseStartDate = itemView.findViewById(R.id.tvCourseStartDate) as RobotoMediumTextView
            llCourseWithProgress = itemView.findViewById(R.id.llCourseWithProgress) as LinearLayout
            ivCourseThumbnail = itemView.findViewById(com.obvomex.RealLifeRealCrime.R.id.ivCourseThumbnail) as AppCompatImageView
            pbCompleteProgress = itemView.findViewById(R.id.pbCompleteProgress) as ProgressBar
            tvCompleteProgress = itemView.findViewById(R.id.tvCompleteProgress) as RobotoMediumTextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_with_progress, parent, false)
        return MainViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val item = resultCourseList[position]

        holder.tvCourseName?.text = item.title
        holder.tvCourseName?.setCustomTextColor(Color.parseColor(PrefManager.textColor))

        // If type matches none of the three branches, the date and progress views keep whatever
        // visibility the recycled holder last had.
        if(type == MyCoursesType.current.toString())
        {
            holder.tvCourseStartDate?.visibility = View.GONE
            // With no lessons the progress row is hidden but keeps its space, so cards stay the
            // same height.
            if(item.total_lesson > 0)
            {
                holder.llCourseWithProgress?.visibility = View.VISIBLE
                // For example, 3 of 12 lessons gives "3/12 Lessons Complete".
                holder.tvCompleteProgress?.text = "${item.completed_lesson}/${item.total_lesson} Lessons Complete"
                holder.tvCompleteProgress?.setCustomTextColor(Color.parseColor(PrefManager.subTextColor))
                holder.pbCompleteProgress?.progressDrawable = Utilities.createDrawable()
                // completed_per is truncated, so 37.9 shows as 37.
                holder.pbCompleteProgress?.progress = item.completed_per.toInt()
            }
            else
                holder.llCourseWithProgress?.visibility = View.INVISIBLE // View.INVISIBLE hide view but space remain

        }
        else if(type == MyCoursesType.upcoming.toString())
        {
            holder.tvCourseStartDate?.visibility = View.VISIBLE
            // Each branch sets both visibilities because a recycled holder may still show the
            // other type's views.
            holder.llCourseWithProgress?.visibility = View.GONE
            holder.tvCourseStartDate?.text = "Course starts on ${item.start_date}"
            holder.tvCourseStartDate?.setCustomTextColor(Color.parseColor(PrefManager.subTextColor))
        }
        else if(type == MyCoursesType.completed.toString())
        {
            holder.tvCourseStartDate?.visibility = View.VISIBLE
            holder.llCourseWithProgress?.visibility = View.GONE

            try {
                holder.tvCourseStartDate?.text = "Completed on ${item.completed_date}"
            } catch (e : Exception)
            {
                holder.tvCourseStartDate?.text = "Completed on null"
            }
            holder.tvCourseStartDate?.setCustomTextColor(Color.parseColor(PrefManager.subTextColor))
        }

        // mutate gives this card its own drawable state, so the black tint does not carry over to
        // other users of the same resource.
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_cornered_imageview_back)
        drawable?.mutate()?.setColorFilter(
            context.resources.getColor(R.color.black_color),
            PorterDuff.Mode.SRC_ATOP
        )

        holder.ivCourseThumbnail?.background = drawable
        // Clips the thumbnail to the outline of the cornered background set just above.
        holder.ivCourseThumbnail?.clipToOutline = true
        Glide.with(context).load(item.images.thumbnail.original_url)
            .into(holder.ivCourseThumbnail);

        // The listener is set again on every bind so that it captures this position's item rather
        // than the holder's previous item.
        holder.clCourse?.setOnClickListener ({
            preventDoubleClick(it)
            courseClickListener.onMyCourseClick(item.id,item.user_course_id,item.started)
        })

    }

    override fun getItemCount(): Int {
        return resultCourseList.size
    }

}
