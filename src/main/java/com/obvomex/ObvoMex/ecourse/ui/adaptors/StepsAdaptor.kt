/*
 * A RecyclerView adapter that shows a lesson's steps as cards, one row per step, optionally
 * followed by one "more steps" placeholder row. setCoursesSteps swaps in the step list, the theme
 * and the placeholder flag, then refreshes every row; getItemCount adds the extra row when the
 * flag is set. For each real step, onBindViewHolder sets a type label, an icon taken from the
 * theme URL or a bundled drawable, colours read from PrefManager, and an action label. The action
 * label depends on isCoursesStarted, PrefManager.isMyCourse and whether the step is complete.
 * Tapping the action passes the step and its position to the ItemStepClickListener.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.ThemeInfo
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemStepClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.StepType
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

/**
 * isCoursesStarted is fixed at construction, so a change in started state needs a new adapter
 * instance for the PREVIEW labels to change.
 */
class StepsAdaptor(
    val context: Context,
    val stepClickListener: ItemStepClickListener,
    val isCoursesStarted: Boolean
) : RecyclerView.Adapter<StepsAdaptor.MainViewHolder>() {

    /**
     * Row position maps straight to an index here for every row except the trailing placeholder.
     */
    private var courseSteps: MutableList<Available_Courses.Result.Course.Lessons.Steps> =
        mutableListOf()
    /**
     * When true, getItemCount reports one more row than there are steps.
     */
    private var isExtraView = false
    /**
     * Stays null until setCoursesSteps runs; the icon checks use safe calls, so a null theme
     * counts as blank and falls back to the bundled drawables.
     */
    private var themeInfo: ThemeInfo? = null

    fun setCoursesSteps(
        courseSteps: List<Available_Courses.Result.Course.Lessons.Steps>,
        themeInfo: ThemeInfo,
        isExtraView: Boolean
    ) {
        // Copies the caller's list, so later edits to that list do not reach these rows until the
        // next call.
        this.courseSteps = courseSteps.toMutableList()
        this.themeInfo = themeInfo
        this.isExtraView = isExtraView
        // A full refresh is used because the row count, the theme and the placeholder flag may all
        // change at once.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ecourse_step, parent, false)
        return MainViewHolder(v)
    }

    /**
     * With three steps and isExtraView set, itemCount is 4, so positions 0 to 2 bind steps and
     * position 3 binds the placeholder.
     */
    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        // With an extra view, the last row is a placeholder for upcoming steps
        if (isExtraView && position == itemCount - 1) {
            ((holder.clStepBack?.background as GradientDrawable).mutate() as GradientDrawable).setColor(
                Color.parseColor(PrefManager.blackBoxColor)
            )
            holder.tvStepName?.text = "More Steps On The Way…"
            holder.tvStepName?.setTextColor(Color.parseColor(PrefManager.textColor))
            // Holders are recycled, so each branch sets the visibility of every view it cares
            // about; the real-step branch below restores what this branch hides.
            holder.tvStepNo?.visibility = View.GONE
            holder.tvAction?.visibility = View.GONE
            holder.tvStepType?.visibility = View.INVISIBLE
            holder.viewGrey?.visibility = View.INVISIBLE
            holder.ivicon?.visibility = View.INVISIBLE
            holder.ivExtraView?.visibility = View.VISIBLE
            holder.tvCompletedStatus?.visibility = View.GONE
        } else {
            // The mutate() call that follows gives this row its own drawable state, so setColor
            // does not recolour other views that share the background resource.
            val step = courseSteps[position]
            ((holder.clStepBack?.background as GradientDrawable).mutate() as GradientDrawable).setColor(
                Color.parseColor(PrefManager.blackBoxColor)
            )
            holder.ivExtraView?.visibility = View.GONE
            holder.viewGrey?.visibility = View.VISIBLE
            holder.tvStepName?.text = step.title
            holder.tvStepName?.setTextColor(Color.parseColor(PrefManager.textColor))
            holder.tvStepNo?.visibility = View.VISIBLE
            // The displayed number is one-based: position 0 shows "Step 1".
            holder.tvStepNo?.text = "Step ${position + 1}"
            holder.tvStepNo?.setTextColor(Color.parseColor(PrefManager.subTextColor))
            holder.tvAction?.visibility = View.VISIBLE
            holder.tvAction?.setTextColor(Color.parseColor(PrefManager.primaryColor))
            holder.tvStepType?.visibility = View.VISIBLE
            holder.tvStepType?.setTextColor(Color.parseColor(PrefManager.subTextColor))
            // ivicon starts hidden and is shown only when a bundled icon is used; a themed icon
            // loads into iviconback instead.
            holder.ivicon?.visibility = View.GONE

            // The type is matched against StepType names as strings; a type matching none of the
            // five branches sets no type label, action text or icon here.
            if (step.type == StepType.Audio.toString()) {
                // The duration is multiplied by 1000 before Utilities.stringForTime formats it, so
                // a duration of 90 is passed as 90000.
                holder.tvStepType?.text =
                    "Audio | ${Utilities.stringForTime(step.duration * 1000)}"
                holder.tvAction?.text = "START"
                // A null or blank theme URL falls back to the bundled audio drawable tinted with
                // the primary colour; otherwise Glide loads the URL.
                if (themeInfo?.audio_icon.isNullOrBlank()) {
                    holder.ivicon?.visibility = View.VISIBLE
                    holder.ivicon?.setImageResource(R.drawable.icaudio)
                    holder.ivicon?.setTintColor(Color.parseColor(PrefManager.primaryColor))
                } else {
                    Glide.with(context).load(themeInfo?.audio_icon)
                        .into(holder.iviconback as ImageView)
                }
                // Not started always gives PREVIEW; started with isMyCourse gives LISTEN AGAIN
                // when complete and START otherwise; started without isMyCourse keeps the START
                // set above.
                if (!isCoursesStarted) {
                    holder.tvAction?.text = "PREVIEW"
                } else if (PrefManager.isMyCourse) {
                    if (step.isComplete) {
                        holder.tvAction?.text = "LISTEN AGAIN"
                    } else {
                        holder.tvAction?.text = "START"
                    }
                }
            } else if (step.type == StepType.Video.toString()) {
                // A zero duration drops the time part, leaving just "Video"; the audio label
                // always shows a time.
                if (step.duration == 0)
                    holder.tvStepType?.text = "Video"
                else
                    holder.tvStepType?.text =
                        "Video | ${Utilities.stringForTime(step.duration * 1000)}"
                holder.tvAction?.text = "START"
                if (themeInfo?.video_icon.isNullOrBlank()) {
                    holder.ivicon?.visibility = View.VISIBLE
                    holder.ivicon?.setImageResource(R.drawable.icvideo)
                    holder.ivicon?.setTintColor(Color.parseColor(PrefManager.primaryColor))
                } else {
                    Glide.with(context).load(themeInfo?.video_icon)
                        .into(holder.iviconback as ImageView)
                }

                if (!isCoursesStarted) {
                    holder.tvAction?.text = "PREVIEW"
                } else if (PrefManager.isMyCourse) {
                    if (step.isComplete) {
                        holder.tvAction?.text = "WATCH AGAIN"
                    } else {
                        holder.tvAction?.text = "START"
                    }
                }
            } else if (step.type == StepType.Article.toString()) {
                // Articles show no duration; the icon and action rules follow the same pattern as
                // audio and video, with READ AGAIN for completed steps.
                holder.tvStepType?.text = "Reading"
                holder.tvAction?.text = "START"
                if (themeInfo?.article_icon.isNullOrBlank()) {
                    holder.ivicon?.visibility = View.VISIBLE
                    holder.ivicon?.setImageResource(R.drawable.icarticle)
                    holder.ivicon?.setTintColor(Color.parseColor(PrefManager.primaryColor))
                } else {
                    Glide.with(context).load(themeInfo?.article_icon)
                        .into(holder.iviconback as ImageView)
                }

                if (!isCoursesStarted) {
                    holder.tvAction?.text = "PREVIEW"
                } else if (PrefManager.isMyCourse) {
                    if (step.isComplete) {
                        holder.tvAction?.text = "READ AGAIN"
                    } else {
                        holder.tvAction?.text = "START"
                    }
                }
            } else if (step.type == StepType.Assignment.toString()) {
                // Completed assignments under isMyCourse read VIEW; the other rules match the
                // earlier types.
                holder.tvStepType?.text = "Assignment"
                holder.tvAction?.text = "START"
                if (themeInfo?.assignment_icon.isNullOrBlank()) {
                    holder.ivicon?.visibility = View.VISIBLE
                    holder.ivicon?.setImageResource(R.drawable.icassignment)
                    holder.ivicon?.setTintColor(Color.parseColor(PrefManager.primaryColor))
                } else {
                    Glide.with(context).load(themeInfo?.assignment_icon)
                        .into(holder.iviconback as ImageView)
                }

                if (!isCoursesStarted) {
                    holder.tvAction?.text = "PREVIEW"
                } else if (PrefManager.isMyCourse) {
                    if (step.isComplete) {
                        holder.tvAction?.text = "VIEW"
                    } else {
                        holder.tvAction?.text = "START"
                    }
                }

            } else if (step.type == StepType.Quiz.toString()) {
                // Completed quizzes under isMyCourse read VIEW RESULT.
                holder.tvStepType?.text = "Quiz"
                holder.tvAction?.text = "START"
                if (themeInfo?.quiz_icon.isNullOrBlank()) {
                    holder.ivicon?.visibility = View.VISIBLE
                    holder.ivicon?.setImageResource(R.drawable.icquiz)
                    holder.ivicon?.setTintColor(Color.parseColor(PrefManager.primaryColor))
                } else {
                    Glide.with(context).load(themeInfo?.quiz_icon)
                        .into(holder.iviconback as ImageView)
                }

                if (!isCoursesStarted) {
                    holder.tvAction?.text = "PREVIEW"
                } else if (PrefManager.isMyCourse) {
                    if (step.isComplete) {
                        holder.tvAction?.text = "VIEW RESULT"
                    } else {
                        holder.tvAction?.text = "START"
                    }
                }
            }

            // The completed badge is handled only under isMyCourse; otherwise this block leaves
            // tvCompletedStatus as it is.
            if (PrefManager.isMyCourse) {
                if (step.isComplete) {
                    holder.tvCompletedStatus?.setTextColor(Color.parseColor(PrefManager.primaryColor))
                    // The badge gets a one-dp outline in the primary colour, with the dp value
                    // converted to pixels by Utilities.convertDpToPx.
                    holder.tvCompletedStatus?.visibility = View.VISIBLE
                    (holder.tvCompletedStatus?.background as GradientDrawable).setStroke(
                        Utilities.convertDpToPx(1),
                        Color.parseColor(PrefManager.primaryColor)
                    )
                } else {
                    holder.tvCompletedStatus?.visibility = View.GONE
                }
            }

            // The listener captures the step and the position at bind time; preventDoubleClick
            // runs on the tapped view before the callback. The placeholder branch sets no
            // listener, and its action view is GONE.
            holder.tvAction?.setOnClickListener {
                preventDoubleClick(it)
                stepClickListener.onItemClick(step, position)
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty step list with isExtraView set still gives one row, the placeholder.
        return if (isExtraView) courseSteps.size + 1 else courseSteps.size
    }

    /**
     * Looks up each child view once per holder. Each id must exist in the inflated
     * item_ecourse_step layout, because the non-null casts throw when findViewById finds nothing.
     */
    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var clStepBack: ConstraintLayout? = itemView.findViewById<View>(R.id.clStepBack) as ConstraintLayout

        var tvStepNo: RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvStepNo) as RobotoMediumTextView
        var ivicon: ImageView? = itemView.findViewById<View>(R.id.ivicon) as ImageView
        var ivExtraView: ImageView? = itemView.findViewById<View>(R.id.ivExtraView) as ImageView
        var iviconback: CircleImageView? = itemView.findViewById<View>(R.id.iviconback) as CircleImageView
        /**
         * tvStepName, tvCompletedStatus and viewGrey take their ids from
         * com.obvomex.RealLifeRealCrime.R rather than this package's R.
         */
        var tvStepName: RobotoMediumTextView? =
            itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvStepName) as RobotoMediumTextView
        var tvStepType: RobotoRegularTextView? = itemView.findViewById<View>(R.id.tvStepType) as RobotoRegularTextView
        var tvCompletedStatus: RobotoRegularTextView? =
            itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvCompletedStatus) as RobotoRegularTextView
        var tvAction: RobotoRegularTextView? = itemView.findViewById<View>(R.id.tvAction) as RobotoRegularTextView
        var viewGrey: View? = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.viewGrey) as View

    }
}
