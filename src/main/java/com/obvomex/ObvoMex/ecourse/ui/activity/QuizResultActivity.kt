/*
 * Shows the result of a finished quiz step, which arrives as JSON in the "QuizStep" intent extra
 * and is parsed with Gson into a Steps object. Only the questions that have a selected option are
 * passed to QuizResultAdaptor for listing. The share of those questions whose selected option is
 * correct is shown as a percentage score, and the next-step button simply goes back.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.QuizResultAdaptor
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.setBackColor

class QuizResultActivity : ECourseBaseActivity() {

    private var adapter: QuizResultAdaptor? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_result)
        // initialiseView assumes the parsed step is non-null and throws through !! otherwise.
        initialiseView(Gson().fromJson(intent.getStringExtra("QuizStep"), Available_Courses.Result.Course.Lessons.Steps::class.java))
        onClick()
    }

    private fun onClick() {
        findViewById<AppCompatButton>(R.id.btnNextStep).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initialiseView(quizSteps: Available_Courses.Result.Course.Lessons.Steps?) {
        setScreenTitle("Quiz Result")
        // toolbar1 is made the support action bar before setToolbar runs, so the up indicator and
        // home settings apply to it.
        setSupportActionBar(toolbar1)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.combined_shape);
        setToolbar(false)
        setBackColor(findViewById<ConstraintLayout>(R.id.clMain), Color.parseColor(PrefManager.getBackgroundColor()))
        adapter = QuizResultAdaptor(this)
        findViewById<RecyclerView>(R.id.rvQuizResult).adapter = adapter
        // Filter the questions list to include only questions with a selected option
        val filteredQuestions =
            quizSteps!!.questions.filter { it.selectedOption != null };
        adapter?.setQuestions(filteredQuestions);
        var rightAnswerCount = 0
        for (questions in filteredQuestions) {
            if (questions.selectedOption.correct) {
                rightAnswerCount += 1
            }
        }
        // Example: 3 correct out of 4 answered gives 3 * 100.0 / 4 = 75.0, shown as "75.00". The
        // 100.0 keeps the division in floating point.
        val percentage = (rightAnswerCount * 100.0 / filteredQuestions.size)
        // String.format uses the default locale here, so the decimal separator can be a comma.
        val totalScore = String.format("%.2f", percentage)
        findViewById<AppCompatTextView>(R.id.tvTotalScore).setText("Total Score : $totalScore%")
        findViewById<AppCompatTextView>(R.id.tvTotalScore).setTextColor(
            Color.parseColor(PrefManager.getTextColor())
        )
    }
}
