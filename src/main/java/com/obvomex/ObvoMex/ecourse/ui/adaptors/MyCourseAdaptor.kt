/*
 * Shows the user's courses as tappable thumbnails whose width is a share of the physical screen
 * width. setMyCourses stores the list, works out that width once for all rows, then forces a full
 * rebind. Each bind sets the width on the main thread, shows or hides the title by hide_title and
 * shows the enrollment badge. It loads the thumbnail with Glide and makes the thumbnail call
 * onMyCourseClick when tapped. The width must be computed before the rebind so the rows use the
 * new value.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.getCorneredBack
import com.obvomex.ObvoMex.ecourse.util.getPhysicalScreenRectPx
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyCourseAdaptor(
    val context: Context,
    var itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<MyCourseAdaptor.MainViewHolder>() {

    var resultCourses: List<Available_Courses.Result.Course> = emptyList()
    /**
     * Width in pixels shared by every row. It stays 0 until setMyCourses runs.
     */
    var courseThumbnailWidth = 0

    fun setMyCourses(courseList: List<Available_Courses.Result.Course>) {
        resultCourses = courseList.toMutableList()
        val displayMetrics = context.getPhysicalScreenRectPx().width()
        // Integer math, multiplying before dividing. On a 1080 px wide screen, 3 courses give
        // 1080*42/100 = 453, while 2 or fewer give 1080*44/100 = 475.
        courseThumbnailWidth =
            if (resultCourses.size > 2) ((displayMetrics * 42) / 100) else ((displayMetrics * 44) / 100)
        // Called after the width is set, so the rebound rows pick up the new value.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_course_thumbnail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // Apply the computed thumbnail width on the main thread
        GlobalScope.launch(Dispatchers.Main) {
            runCatching {
                holder.ivCourseThumbnail?.layoutParams?.width = courseThumbnailWidth
                // requestLayout is needed because changing layoutParams alone does not remeasure
                // the view.
                holder.ivCourseThumbnail?.requestLayout()
            }
        }
        val course = resultCourses[position]
        // A hidden title also hides ivBackTrans. The visible branch shows ivBackTrans again.
        if (!course.hide_title) {
            holder.tvCourseName?.visibility = View.VISIBLE
            holder.ivBackTrans?.visibility = View.VISIBLE
            holder.tvCourseName?.text = course.title
            holder.tvCourseName?.setTextColor(Color.parseColor(PrefManager.getCourseTitleColor()))
        } else {
            holder.tvCourseName?.visibility = View.GONE
            holder.ivBackTrans?.visibility = View.GONE
        }
        // Every row here is marked enrolled, unlike CategoryWiseCourseAdaptor, which checks
        // user_course_id first.
        holder.ivEnrolled?.visibility = View.VISIBLE
        holder.ivEnrolledTick?.visibility = View.VISIBLE
        holder.ivEnrolled?.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))

        holder.ivCourseThumbnail?.background = getCorneredBack(context)
        // Clips the image to the outline of the background from getCorneredBack.
        holder.ivCourseThumbnail?.clipToOutline = true
        Glide.with(context).load(course.images.thumbnail.original_url)
            .into(holder.ivCourseThumbnail!!)

        // The listener is replaced on each bind, so it captures the course currently at this
        // position.
        holder.ivCourseThumbnail?.setOnClickListener {
            preventDoubleClick(it)
            itemClickListener.onMyCourseClick(course.id, course.user_course_id, course.started)
        }
    }

    override fun getItemCount(): Int {
        return resultCourses.size
    }

    /**
     * The views are found once when the holder is created and reused on every bind. The casts are
     * non-null, so a missing id fails here rather than during binding.
     */
    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCourseThumbnail: AppCompatImageView? =
            itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.ivCourseThumbnail) as AppCompatImageView
        var ivBackTrans: AppCompatImageView? =
            itemView.findViewById<View>(R.id.ivBackTrans) as AppCompatImageView
        var tvCourseName: RobotoMediumTextView? =
            itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvCourseName) as RobotoMediumTextView
        var ivEnrolled: AppCompatImageView? =
            itemView.findViewById<View>(R.id.ivEnrolledBack) as AppCompatImageView
        var ivEnrolledTick: AppCompatImageView? =
            itemView.findViewById<View>(R.id.ivEnrolledTick) as AppCompatImageView
    }
}
