/*
 * Shows each answered quiz question as a result row in a RecyclerView. The caller passes the list
 * to setQuestions, which replaces it and redraws every row. onBindViewHolder then fills each row
 * from the question at its position. A row shows a numbered title and the correct answer, and a
 * wrong choice also appears in one of two wrong-answer slots. Text colours are read from
 * PrefManager.textColor on every bind.
 */
package com.obvomex.ObvoMex.ecourse.ui.adaptors

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView

class QuizResultAdaptor(val context: Context) : RecyclerView.Adapter<QuizResultAdaptor.MainViewHolder>() {
    /**
     * Starts empty, so no rows appear until setQuestions is called.
     */
    private var questions: List<Available_Courses.Result.Course.Lessons.Steps.Questions> = listOf()

    fun setQuestions(questionsList: List<Available_Courses.Result.Course.Lessons.Steps.Questions>) {
        questions = questionsList
        // There is no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_quiz_result, parent, false)
        return MainViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainViewHolder, position: Int) {
        val questions = questions[position]
        // Numbering is one-based: position 0 shows "QUESTION 1".
        holder.tvQuestionNo?.text = "QUESTION " + (position + 1)
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        holder.tvQuestionNo?.setTextColor(Color.parseColor(PrefManager.textColor))
        holder.tvQuestion?.text = questions.title
        holder.tvQuestion?.setTextColor(Color.parseColor(PrefManager.textColor))
        // Both wrong slots are hidden first because view holders are reused; without this, a
        // correctly answered row could keep a slot left visible by an earlier question.
        holder.clWrongOption1?.visibility = View.GONE
        holder.clWrongOption2?.visibility = View.GONE
        if (questions.selectedOption.correct) {
            holder.tvCorrectOption?.text = questions.selectedOption.description
        } else {
            // first throws NoSuchElementException if no option is marked correct.
            val options = questions.options.first { it.correct }
            holder.tvCorrectOption?.text = options.description
            holder.tvWrongOption1?.text = questions.selectedOption.description
            // Both slots get the same text, and only visibility decides which one appears.
            // Example: correct at index 2 and selected at index 0 gives 2 > 0, so slot 2 shows;
            // selected at index 3 shows slot 1. indexOf compares by equality and returns the first
            // match.
            holder.tvWrongOption2?.text = questions.selectedOption.description
            // Show the wrong answer in the slot matching its order relative to the correct one
            if (questions.options.indexOf(options) > questions.options.indexOf(questions.selectedOption)) {
                holder.clWrongOption1?.visibility = View.GONE
                holder.clWrongOption2?.visibility = View.VISIBLE
            } else {
                holder.clWrongOption1?.visibility = View.VISIBLE
                holder.clWrongOption2?.visibility = View.GONE
            }
        }
    }

    /**
     * One row per question.
     */
    override fun getItemCount(): Int {
        return questions.size
    }

    /**
     * Views are looked up once per holder. The casts throw if an id is absent from the inflated
     * layout, so these fields never start as null.
     */
    class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuestionNo: RobotoBoldTextView? = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvQuestionNo) as RobotoBoldTextView
        var tvQuestion: RobotoRegularTextView? = itemView.findViewById<View>(com.obvomex.RealLifeRealCrime.R.id.tvQuestion) as RobotoRegularTextView
        var clCorrectOption: ConstraintLayout? = itemView.findViewById<View>(R.id.clCorrectOption) as ConstraintLayout
        var tvCorrectOption: RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvCorrectOption) as RobotoMediumTextView
        var clWrongOption1: ConstraintLayout? = itemView.findViewById<View>(R.id.clWrongOption1) as ConstraintLayout
        var tvWrongOption1: RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvWrongOption1) as RobotoMediumTextView
        var clWrongOption2: ConstraintLayout? = itemView.findViewById<View>(R.id.clWrongOption2) as ConstraintLayout
        var tvWrongOption2: RobotoMediumTextView? = itemView.findViewById<View>(R.id.tvWrongOption2) as RobotoMediumTextView
    }
}
