/*
 * Lists the lessons of one course and numbers them by their position in the list. Callers supply
 * lessons through setCourseCategories, which copies the list and redraws all items. On each bind
 * the `free` flag decides the row's state. A free lesson shows its type label and divider and
 * reports clicks with its id. A locked lesson shows a lock icon and gets no click listener.
 * Thumbnails load with Glide over a tinted background drawable that is clipped to its outline.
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
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class AvailableCourseLessonAdaptor(val context: Context,var itemClickListener: ItemClickListener)
    :RecyclerView.Adapter<AvailableCourseLessonAdaptor.MainViewHolder>() {
    /**
     * Empty by default, so no rows appear before setCourseCategories runs.
     */
    var courseLesson: List<Available_Courses.Result.Course.Lessons> = emptyList()
    fun setCourseCategories(courseLesson:List<Available_Courses.Result.Course.Lessons>){
        this.courseLesson = courseLesson.toMutableList()
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.item_available_course_lesson, parent, false)
        return MainViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val courseLesson = this.courseLesson[position]
        holder.tvLessonName?.text = courseLesson.title
        holder.tvLessonName?.setTextColor(Color.parseColor(PrefManager.getTextColor()))
        // Numbering follows the list order, not the lesson id. Position 0 shows "Lesson 1" and
        // position 4 shows "Lesson 5".
        holder.tvLessonNo?.text = "Lesson ${position+1}"
        holder.tvLessonNo?.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
        // Each branch sets all three views because a recycled holder may still show the other
        // state.
        if (courseLesson.free){
            holder.ivLock?.visibility = View.GONE
            holder.tvLessonType?.visibility = View.VISIBLE
            holder.tvLessonType?.setTextColor(Color.parseColor(PrefManager.getPrimaryColor()))
            holder.view?.visibility = View.VISIBLE
        }else{
            holder.ivLock?.visibility = View.VISIBLE
            holder.tvLessonType?.visibility = View.GONE
            holder.view?.visibility = View.GONE
        }
        // mutate() gives this drawable its own state, so the black SRC_ATOP filter does not change
        // other drawables loaded from the same resource.
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_cornered_imageview_back).also {
            val wrappedDrawable = it?.mutate()
            wrappedDrawable?.setColorFilter(context.resources.getColor(R.color.black_color), PorterDuff.Mode.SRC_ATOP)
        }
        holder.ivLessonThumbnail?.background = drawable
        // Clips the image to the background drawable's outline, so the loaded thumbnail takes the
        // background's shape.
        holder.ivLessonThumbnail?.clipToOutline =true
        Glide.with(context ).load(courseLesson.thumbnail).into(holder.ivLessonThumbnail!!)
        // Only free lessons react to taps, and they send the lesson's id to onLessonClick.
        if (courseLesson.free){
            holder.itemView.setOnClickListener {
                preventDoubleClick(it)
                itemClickListener.onLessonClick(courseLesson.id)
            }
        }else{
            // recycled views must not keep the listener of a free lesson
            holder.itemView.setOnClickListener(null)
        }
    }
    override fun getItemCount(): Int {
        return courseLesson.size
    }
    class MainViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        /**
         * Each lookup is cast to a non-null type, so a missing id fails when the holder is built.
         * The `?` on these fields only changes how call sites use them.
         */
        var ivLessonThumbnail: AppCompatImageView? = itemView.findViewById<View>(R.id.ivLessonThumbnail) as AppCompatImageView
        var ivLock: AppCompatImageView? = itemView.findViewById<View>(R.id.ivLock) as AppCompatImageView
        var tvLessonName: RobotoMediumTextView? = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvLessonName) as RobotoMediumTextView
        var tvLessonNo: RobotoRegularTextView? = itemView.findViewById<View>(R.id.tvLessonNo) as RobotoRegularTextView
        var tvLessonType: RobotoRegularTextView? = itemView.findViewById<View>(R.id.tvLessonType) as RobotoRegularTextView
        var clLesson: ConstraintLayout? = itemView.findViewById<View>(R.id.clLesson) as ConstraintLayout
        init {
            // The background colour is applied once, when the holder is created. A changed
            // preference therefore reaches only holders created after the change.
            clLesson!!.setBackColor(Color.parseColor(PrefManager.getBackgroundColor()))
        }
        var view: View? = itemView.findViewById<View>(R.id.view) as View
    }
}
