/*
 * Shows a list of courses as rows, each themed with colors read from PrefManager, and sends taps
 * to an ItemClickListener. setCourseCategories replaces the whole list and forces a full rebind.
 * onBindViewHolder then hands each course to MainViewHolder.bindItems, which fills the row and
 * decides its click action. A course counts as enrolled when user_course_id is non-null. That one
 * check both shows the enrollment badge and picks which listener method a tap calls.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setCustomTextColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView

class CategoryWiseCourseAdaptor(
    val context: Context,
    var courseClickListener: ItemClickListener
) : RecyclerView.Adapter<CategoryWiseCourseAdaptor.MainViewHolder>() {

    /**
     * Read by onBindViewHolder and getItemCount. It starts empty, so the list shows no rows until
     * setCourseCategories is called.
     */
    var resultCourses: List<Available_Courses.Result.Course> = emptyList()

    fun setCourseCategories(resultCourses: List<Available_Courses.Result.Course>) {
        // toMutableList stores a new list, so later changes to the caller's list do not reach the
        // adapter until this is called again.
        this.resultCourses = resultCourses.toMutableList()
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryWiseCourseAdaptor.MainViewHolder {
        return MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_with_progress, parent, false),
            context, courseClickListener)
    }

    override fun onBindViewHolder(holder: CategoryWiseCourseAdaptor.MainViewHolder, position: Int) {
        holder.bindItems(resultCourses[position])
    }

    override fun getItemCount(): Int {
        return resultCourses.size
    }

    class MainViewHolder(
        itemView: View,
        val context: Context, val courseClickListener: ItemClickListener
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up by id on every bind. Each visibility is set in both branches because
         * a recycled holder still shows the previous course's state.
         */
        fun bindItems(course: Available_Courses.Result.Course) {
            val clCourse: ConstraintLayout = itemView.findViewById(R.id.clCourse)
            // Color.parseColor throws IllegalArgumentException if the stored string is not a color
            // it can parse, and the same holds for each color read below.
            clCourse.setBackColor(Color.parseColor(PrefManager.getBackgroundColor()))
            val tvCourseName: RobotoMediumTextView =
                itemView.findViewById(com.obvomex.RealLifeRealCrime.R.id.tvCourseName)
            val tvCourseStartDate: RobotoMediumTextView =
                itemView.findViewById(R.id.tvCourseStartDate)
            val ivCourseThumbnail: AppCompatImageView = itemView.findViewById(com.obvomex.RealLifeRealCrime.R.id.ivCourseThumbnail)
            val ivCourseEnrolled: AppCompatImageView = itemView.findViewById(R.id.ivCourseEnrolled)
            val ivEnrolledTick: AppCompatImageView = itemView.findViewById(R.id.ivEnrolledTick)
            tvCourseName.text = course.title
            tvCourseName.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            // With no start date the label is GONE, so it also gives up its space in the layout.
            if (course.start_date != null) {
                tvCourseStartDate.visibility = View.VISIBLE
                tvCourseStartDate.text = "Course starts on " + course.start_date
            } else {
                tvCourseStartDate.visibility = View.GONE
            }
            tvCourseStartDate.setCustomTextColor(Color.parseColor(PrefManager.getSubTextColor()))
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same drawable resource.
            val back = ContextCompat.getDrawable(context, R.drawable.bg_cornered_imageview_back)
            back?.mutate()?.setColorFilter(
                context.resources.getColor(R.color.black_color),
                PorterDuff.Mode.SRC_ATOP
            )
            ivCourseThumbnail.background = back
            // Clips the loaded image to the outline of the background set above.
            ivCourseThumbnail.clipToOutline = true
            Glide.with(context).load(course.images.thumbnail.original_url)
                .into(ivCourseThumbnail)
            // Enrolled rows show the badge and tick, with the badge tinted in the primary color.
            if (course.user_course_id != null) {
                ivCourseEnrolled.visibility = View.VISIBLE
                ivEnrolledTick.visibility = View.VISIBLE
                ivCourseEnrolled.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
            } else {
                ivCourseEnrolled.visibility = View.GONE
                ivEnrolledTick.visibility = View.GONE
            }
            // Setting the listener on every bind replaces the one from the holder's previous
            // course, so a tap always acts on the course bound last.
            clCourse.setOnClickListener {
                preventDoubleClick(it)
                // Enrolled courses go to onMyCourseClick with both ids and the started flag.
                // Others go to onCourseClick with only the course id.
                if (course.user_course_id != null) {
                    courseClickListener.onMyCourseClick(
                        course.id,
                        course.user_course_id,
                        course.started
                    )
                } else {
                    courseClickListener.onCourseClick(course.id)
                }
            }
        }
    }
}
