/*
 * Shows a fixed list of courses as thumbnail cards, each with the course image, an optional title
 * overlay and an enrolled badge. The thumbnail width is computed once in init from the physical
 * screen width and the list size, then applied to each card as it is bound. Whether a course
 * counts as enrolled depends only on `user_course_id` being non-null, and that choice drives both
 * the badge and which `ItemClickListener` method a tap calls.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.getPhysicalScreenRectPx
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AvailableCoursesAdaptor(
    val context: Context, val courses: List<Available_Courses.Result.Course>,
    val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<AvailableCoursesAdaptor.MainViewHolder>() {
    /**
     * Read by both getItemCount and onBindViewHolder. init fills it with a new list copied from
     * `courses`, so later changes to the caller's list are not shown.
     */
    var resultCourses: List<Available_Courses.Result.Course> = listOf()
    var courseThumbnailWidth = 0

    init {
        resultCourses = courses.toMutableList()
        // Multiplying before the integer division keeps precision. For example, a 1080 px screen
        // with 3 courses gives 1080 * 42 / 100 = 453, and with 2 courses gives 1080 * 44 / 100 =
        // 475.
        val screenWidth = context.getPhysicalScreenRectPx().width()
        // Thumbnails get a slightly smaller share of the screen width when more than two courses are listed
        courseThumbnailWidth =
            if (resultCourses.size > 2) screenWidth * 42 / 100 else screenWidth * 44 / 100
    }

    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCourseThumbnail: AppCompatImageView? = itemView.findViewById<View>(R.id.ivCourseThumbnail) as AppCompatImageView
        var ivBackTrans: AppCompatImageView? = itemView.findViewById<View>(R.id.ivBackTrans) as AppCompatImageView
        var ivEnrolled: AppCompatImageView? = itemView.findViewById<View>(R.id.ivEnrolledBack) as AppCompatImageView
        var ivEnrolledTick: AppCompatImageView? = itemView.findViewById<View>(R.id.ivEnrolledTick) as AppCompatImageView
        var tvCourseName : RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvCourseName) as RobotoMediumTextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_thumbnail, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // The width change is launched on the main dispatcher rather than applied inline, and
        // anything it throws is swallowed, so a sizing failure never stops the bind.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                holder.ivCourseThumbnail?.layoutParams?.width = courseThumbnailWidth
                holder.ivCourseThumbnail?.requestLayout()
            } catch (_: Throwable) {
            }
        }
        val course = resultCourses[position]

        // Both branches set visibility explicitly because holders are recycled. Without the else
        // branch, a card could keep the previous item's visible title and backing overlay.
        if (!course.hide_title){
        holder.tvCourseName?.visibility = View.VISIBLE
        holder.ivBackTrans?.visibility = View.VISIBLE
        holder.tvCourseName?.text = course.title
        holder.tvCourseName?.setTextColor(
            Color.parseColor(PrefManager.getCourseTitleColor()))
    } else {
        holder.tvCourseName?.visibility = View.GONE
        holder.ivBackTrans?.visibility = View.GONE
    }

        // mutate() keeps the black SRC_ATOP filter from spreading through the drawable state
        // shared with other uses of this resource. clipToOutline then trims the loaded image to
        // that background's outline.
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_cornered_imageview_back)
        drawable?.mutate()?.setColorFilter(
            context.resources.getColor(R.color.black_color),
            PorterDuff.Mode.SRC_ATOP
        )
        holder.ivCourseThumbnail?.background = drawable
        holder.ivCourseThumbnail?.clipToOutline = true
        Glide.with(context).load(course.images.thumbnail.original_url)
            .into(holder.ivCourseThumbnail!!)
        // As with the title, both branches are needed so a recycled holder does not keep a
        // previous item's enrolled badge.
        if (course.user_course_id != null) {
            holder.ivEnrolled?.visibility = View.VISIBLE
            holder.ivEnrolledTick?.visibility = View.VISIBLE
            holder.ivEnrolled?.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
        } else {
            holder.ivEnrolled?.visibility = View.GONE
            holder.ivEnrolledTick?.visibility = View.GONE
        }
        // The listener captures this binding's course. Enrolled courses pass the id, the enrolled
        // id and the started flag to onMyCourseClick, while every other course passes only its id
        // to onCourseClick.
        holder.ivCourseThumbnail?.setOnClickListener {
            it.preventDoubleClick()
            if (course.user_course_id != null) {
                itemClickListener.onMyCourseClick(
                    course.id,
                    course.user_course_id!!,
                    course.started
                )
            } else {
                itemClickListener.onCourseClick(course.id)
            }
        }
    }

    override fun getItemCount(): Int {
        return resultCourses.size
    }

}
