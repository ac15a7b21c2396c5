/*
 * Shows one row per course category, and each row holds its own horizontal list of that category's
 * courses. Callers load data through setCategoryCourses, which copies the list and redraws every
 * row. Each bind reads the text colours from PrefManager and builds a fresh
 * AvailableCoursesAdaptor for the row's courses. The same ItemClickListener goes to every nested
 * adapter, and the see-all link passes a category id to that listener.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView

class AvailableCategoryAdaptor(val context: Context,
                               var categoryClickListener: ItemClickListener)
    :RecyclerView.Adapter<AvailableCategoryAdaptor.MainViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setCategoryCourses is called.
     */
    var resultCourses: List<Available_Courses.Result> = emptyList()
    fun setCategoryCourses(courseList:List<Available_Courses.Result>){
        // A new list is stored, so later changes to the caller's list do not reach the rows until
        // the next call.
        resultCourses = courseList.toMutableList()
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.item_available_course_category, parent, false)
        return MainViewHolder(view, context,categoryClickListener)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val categoryCourse = resultCourses[position]
        holder.tvCourseCategory.text = categoryCourse.category_name
        holder.tvCourseCategory.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
        holder.tvSeeAllAviCourseText.setTextColor(Color.parseColor(PrefManager.getPrimaryColor()))
        // The see-all link appears only when a category has five or more courses. For example, 4
        // courses hides it and 5 shows it. Both branches set the visibility because recycled
        // holders keep their last state.
        if (categoryCourse.courses.size<5){
            holder.tvSeeAllAviCourseText.visibility = View.GONE
        }else{
            holder.tvSeeAllAviCourseText.visibility = View.VISIBLE
        }
        // The listener is set again on each bind, so it always sends the category_id of the row
        // now shown.
        holder.tvSeeAllAviCourseText.setOnClickListener {
            preventDoubleClick(it)
            categoryClickListener.onItemClick(categoryCourse.category_id)
        }
        // A new nested adapter is built on every bind, so scrolling back to a row rebuilds its
        // course list.
        val availableCoursesAdaptor = AvailableCoursesAdaptor(context, categoryCourse.courses,categoryClickListener)
        holder.rvAvailableCourses.adapter = availableCoursesAdaptor
    }
    override fun getItemCount(): Int {
        return resultCourses.size
    }
    class MainViewHolder(itemView: View, val context:Context, val categoryClickListener: ItemClickListener) :RecyclerView.ViewHolder(itemView){
        var tvCourseCategory: RobotoMediumTextView = itemView.findViewById<View>(R.id.tvCourseCategory) as RobotoMediumTextView
        var tvSeeAllAviCourseText: RobotoMediumTextView = itemView.findViewById<View>(R.id.tvSeeAllAviCourseText) as RobotoMediumTextView
        var rvAvailableCourses: RecyclerView = itemView.findViewById<View>(R.id.rvAvailableCourses) as RecyclerView
    }
}
