/*
 * Shows course categories as chips and highlights the chip whose id equals `selectedCategoryId`.
 * setCourseCategories only stores a copy of the list and does not notify, while
 * notifyAdaptorWithCategory stores the selection and calls notifyDataSetChanged. A new list
 * therefore appears only after that second call. Taps report a category id to the listener but
 * never change the selection here, so the highlight moves only when the caller passes the new id
 * back through notifyAdaptorWithCategory.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Course_Categories
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView

class CategoriesAdaptor(val context: Context, var categoryClickListener: ItemClickListener) :RecyclerView.Adapter<CategoriesAdaptor.MainViewHolder>() {
    var resultCourseCategory = listOf<Course_Categories.CourseCategory>()
    /**
     * Starts at -1, so no chip is highlighted until a selection is set, unless some category
     * really has id -1.
     */
    var selectedCategoryId = -1
    fun setCourseCategories(coursesCategory: List<Course_Categories.CourseCategory>) {
        this.resultCourseCategory = coursesCategory.toMutableList()
    }
    fun notifyAdaptorWithCategory(selectedCategoryId: Int){
        this.selectedCategoryId = selectedCategoryId
        // notifyDataSetChanged rebinds every row, which both the old and the new highlighted chip
        // need.
        notifyDataSetChanged()
    }
    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvCourseCategory : RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvCategory) as RobotoMediumTextView
    }
    override fun getItemCount(): Int {
        return resultCourseCategory.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        return MainViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_course_category,parent,false))
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val courseCategory = resultCourseCategory[position]
        holder.tvCourseCategory?.text = courseCategory.name
        // The selected chip gets the citron background, white text and the primary-color tint.
        // Every other chip gets the grey background and grey text.
        if (courseCategory.id == selectedCategoryId) {
            holder.tvCourseCategory?.setBackgroundResource(R.drawable.bg_rounded_corner_citron)
            holder.tvCourseCategory?.setTextColor(ContextCompat.getColor(context,R.color.white))
            holder.tvCourseCategory?.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
        } else {
            holder.tvCourseCategory?.setBackgroundResource(R.drawable.bg_rounded_corner_grey_uns)
            holder.tvCourseCategory?.setTextColor(ContextCompat.getColor(context,R.color.grey))
        }
        holder.tvCourseCategory?.setOnClickListener {
            it.preventDoubleClick()
            // Tapping the chip that is already selected does nothing. Only a different category is
            // reported to onItemClick.
            if (selectedCategoryId != courseCategory.id) {
                categoryClickListener.onItemClick(courseCategory.id)
            }
        }
    }
}
