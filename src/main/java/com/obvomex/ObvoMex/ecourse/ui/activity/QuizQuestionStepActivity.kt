/*
 * Shows one quiz step's questions one at a time. It rebuilds the option rows whenever QuizVM
 * publishes a question, and records the tapped option on that question. On first creation, the
 * step is parsed from the intent and the starting question is worked out before the view model
 * publishes it. The submit button then either posts the answer for the user's own course and waits
 * for the result, or advances locally. questionNo is 1-based, so the current question is always
 * questions[questionNo - 1].
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.viewmodels.QuizVM
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import kotlinx.android.synthetic.main.activity_quiz_question_step.*

class QuizQuestionStepActivity : ECourseBaseActivity() {

    private lateinit var quizVM: QuizVM
    private var llOptions: LinearLayout? = null
    // Reset to false for each new question and set true only when an option is tapped, so the
    // button cannot move on without a choice.
    private var submitButtonEnabled = false

    // Selection indicators in option order, so entry i, options[i] and the indicator's view id
    // always match for the current question.
    private val listOptionSelect = mutableListOf<AppCompatImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_question_step)
        initialiseView()
        tvQuestionNo.setTextColor(Color.parseColor(PrefManager.textColor))
        tvQuestion.setTextColor(Color.parseColor(PrefManager.textColor))
        tvSubmit.setTintColor(Color.parseColor(PrefManager.primaryColor))

        quizVM.questionML.observe(this) {
            it ?: return@observe
            // For example, the second of five questions reads "Question 2/5".
            tvQuestionNo.text = "Question ${quizVM.questionNo}/${quizVM.step?.questions?.size}"

            if (it.image.isNullOrEmpty()) {
                ivQuestion.visibility = View.GONE
            } else {
                ivQuestion.visibility = View.VISIBLE
                Glide.with(this).load(it.image).into(ivQuestion)
            }
            tvQuestion.text = it.title

            llOptions = findViewById(R.id.llOptions)
            // The list and the container are cleared together so that indices from the previous
            // question never mix with the new rows.
            listOptionSelect.clear()
            llOptions?.removeAllViews()

            it.options.indices.forEach { i ->
                val view = layoutInflater.inflate(R.layout.layout_item_quiz_option, null) as ConstraintLayout
                val lParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so this is a 30 px gap and not dp.
                lParams.setMargins(0, 30, 0, 0)

                val clOptionContainer = view.findViewById<ConstraintLayout>(R.id.clOptionContainer)
                (clOptionContainer.background as GradientDrawable).setStroke(
                    Utilities.convertDpToPx(1),
                    Color.parseColor(PrefManager.primaryColor)
                )

                val ivOption = view.findViewById<AppCompatImageView>(R.id.ivOption)
                ivOption.visibility = View.GONE
                val tvOption = view.findViewById<RobotoMediumTextView>(R.id.tvOption)
                tvOption.setTextColor(Color.parseColor(PrefManager.subTextColor))
                val ivOptionSelect = view.findViewById<AppCompatImageView>(R.id.ivOptionSelect)

                ivOptionSelect.background = resources.getDrawable(R.drawable.bg_rounded_stroke_citron);

                val iv = (ivOptionSelect.background as GradientDrawable);
                iv.setStroke(Utilities.convertDpToPx(1), Color.parseColor(PrefManager.primaryColor))

                // Runs once per option, but its effect is that any choice made on the previous
                // question must be made again.
                submitButtonEnabled = false

                // The click handler branches on this exact label text, so changing "NEXT" here
                // alone would send every tap into the final-submit path.
                if (quizVM.questionNo == quizVM.step?.questions?.size) {
                    tvSubmit.text = "SUBMIT"
                } else {
                    tvSubmit.text = "NEXT"
                }
                if (!it.options[i].image.isNullOrEmpty()) {
                    ivOption.visibility = View.VISIBLE
                    Glide.with(this).load(it.options[i].image).into(ivOption)
                }

                tvOption.text = it.options[i].description
                // the view id doubles as the option index
                ivOptionSelect.id = i

                // The index comes from the indicator's id rather than i. Every indicator is first
                // reset to unselected, then only this one is highlighted.
                clOptionContainer.setOnClickListener { _ ->
                    quizVM.step?.questions?.get(quizVM.questionNo - 1)?.selectedOption = it.options[ivOptionSelect.id]
                    submitButtonEnabled = true
                    setAllOptions()
                    listOptionSelect[ivOptionSelect.id].background = resources.getDrawable(R.drawable.bg_option_select);
                }

                llOptions!!.addView(view, lParams)
                listOptionSelect.add(ivOptionSelect)
            }
        }
        // A recreated screen gets the last answer result again; questionNo already counts it.
        val handledResult = quizVM.resultSubmitQuizAns.value
        quizVM.resultSubmitQuizAns.observe(this) {
            if (it === handledResult) return@observe
            // isComplete is set only by the final SUBMIT path. A result for an earlier question
            // therefore advances and reloads, while the last one triggers
            // sendPostResumeCompletion.
            if (!quizVM.isComplete) {
                listOptionSelect.clear()
                llOptions!!.removeAllViews()
                quizVM.questionNo += 1
                quizVM.setQuestions()
            } else {
                quizVM.sendPostResumeCompletion()
            }

        }
        // Each message is shown as a toast, then the step, including its selected options, is
        // passed as JSON to CongratsActivity and this screen closes.
        quizVM.submitQuizMessage.observe(this) {
            showToast(it)
            startActivity(Intent(this, CongratsActivity::class.java).putExtra("QuizStep", Gson().toJson(quizVM.step)))
            finish()
        }
    }

    // Redraws every indicator in the unselected style with the primary-colour stroke, so only the
    // option highlighted afterwards looks chosen.
    fun setAllOptions() {
        listOptionSelect.indices.forEach {
            listOptionSelect[it].background = resources.getDrawable(R.drawable.bg_rounded_stroke_citron);

            val iv = (listOptionSelect[it].background as GradientDrawable)
            iv.setStroke(Utilities.convertDpToPx(1), Color.parseColor(PrefManager.primaryColor))
        }
    }

    private fun initialiseView() {
        setToolbar(false)
        clMain.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        quizVM = ViewModelProvider(this).get(QuizVM::class.java)

        // step is null only on first creation; after recreation the view model keeps step and
        // questionNo, so the resume offset below is applied only once.
        val isNewStep = quizVM.step == null
        if (quizVM.step == null) {
            quizVM.step = Gson().fromJson(
                intent.getStringExtra("QuizStep"),
                Available_Courses.Result.Course.Lessons.Steps::class.java
            )
        }
        setScreenTitle(quizVM.step!!.title)
        quizVM.step?.let {
            if (isNewStep && it.quiz_answers != null && it.quiz_answers?.size!! > 0) {
                // Resumes after recorded answers: with 2 answers already saved, the quiz starts at
                // question 3.
                quizVM.questionNo = it.quiz_answers?.size!! + 1
            }
        }

        quizVM.setQuestions()
        tvSubmit.setOnClickListener {
            it.preventDoubleClick()
            if (submitButtonEnabled) {
                if (tvSubmit.text == "NEXT") {
                    // For the user's own course, the answer is posted and advancing waits for the
                    // result observer; otherwise the next question loads at once with no request.
                    if (PrefManager.isMyCourse) {
                        quizVM.submitQuizAnswer(
                            quizVM.step?.feed_id!!,
                            quizVM.step?.questions?.get(quizVM.questionNo - 1)!!.id,
                            quizVM.step?.questions?.get(quizVM.questionNo - 1)?.selectedOption!!.id,
                            quizVM.step!!.id
                        )
                    } else {
                        listOptionSelect.clear()
                        llOptions!!.removeAllViews()
                        quizVM.questionNo += 1
                        quizVM.setQuestions()
                    }
                } else {
                    if (PrefManager.isMyCourse) {
                        // Set before submitting so the result observer finishes the quiz instead
                        // of loading question questionNo + 1.
                        quizVM.isComplete = true
                        quizVM.submitQuizAnswer(
                            quizVM.step?.feed_id!!,
                            quizVM.step?.questions?.get(quizVM.questionNo - 1)!!.id,
                            quizVM.step?.questions?.get(quizVM.questionNo - 1)?.selectedOption!!.id,
                            quizVM.step!!.id
                        )
                    } else {
                        // Without a posted answer, completion goes straight to CongratsActivity
                        // with the step as JSON.
                        startActivity(Intent(this, CongratsActivity::class.java).putExtra("QuizStep", Gson().toJson(quizVM.step)))
                        finish()
                    }
                }
            } else {
                // Shown when no option has been tapped on the current question.
                showToast("Please choose option to continue")
            }
        }
    }

}
