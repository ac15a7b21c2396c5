/*
 * Shows one course lesson (thumbnail, title, description, instructors and an ordered list of
 * steps) and opens whichever step the user taps. MyCourseLessonVM supplies the data through
 * LiveData. Per-user step progress from resultLessonStepDetails is merged into
 * tempResultLessonDetails, and then setLessonDetails renders it into the views and StepsAdaptor.
 * PrefManager.isMyCourse picks the mode: when set, progress is fetched in onResume and shown with
 * a progress bar, and steps may need to be done in order; when not set, details are fetched once
 * in onCreate. Audio steps play in a bottom sheet backed by a MediaPlayer that reports listening
 * progress back through the view model.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.ui.adaptors.StepsAdaptor
import com.obvomex.ObvoMex.ecourse.ui.listener.ItemStepClickListener
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.StepType
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.util.Utils
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.viewmodels.MyCourseLessonVM
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.widget.CircleImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.OnResultListener

import kotlinx.android.synthetic.main.activity_my_course_lesson.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MyCourseLessonActivity : ECourseBaseActivity(), ItemStepClickListener {

    /**
     * Assigned in initialiseView, which onCreate runs before any observer is registered; onResume
     * also relies on it, which works because onCreate always runs first.
     */
    private lateinit var viewModel: MyCourseLessonVM
    private var adapter: StepsAdaptor? = null
    /**
     * Container for the instructor rows, looked up again each time setLessonDetails renders.
     */
    private var llInstructorInfo: LinearLayout? = null
    /**
     * Inflated instructor rows, in the same order as the lesson's instructors; row 0 is always
     * shown and setAllInstructors toggles the rest.
     */
    private val listInstructorLayout = mutableListOf<ConstraintLayout>()
    /**
     * Completion state of the step opened most recently; onResume refetches progress only when
     * this is false, so coming back from an already completed step skips the network call.
     */
    private var isCompleted: Boolean = true
    /**
     * Makes the first onResume after onCreate fetch progress in my-course mode even though
     * isCompleted starts as true.
     */
    private var isFirstTime: Boolean = true


    /**
     * In my-course mode the fetch happens here rather than in onCreate, so returning from a step
     * screen (or closing the audio dialog, which calls this directly) refreshes progress when the
     * step was not complete yet.
     */
    override fun onResume() {
        super.onResume()
        if (PrefManager.isMyCourse) {
            if (!isCompleted || isFirstTime) {
                isFirstTime = false
                viewModel.getLessonStepDetails()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_my_course_lesson)
        initialiseView()
        // Outside my-course mode details are fetched once here; onResume never fetches in that
        // mode.
        if (!PrefManager.isMyCourse) {
            viewModel.getLessonStepDetails()
        }
        // The emitted value is ignored and the view model's tempResultLessonDetails is rendered
        // instead; in my-course mode rendering waits for the step progress observer below.
        viewModel.resultLessonDetails.observe(this) {
            if (!PrefManager.isMyCourse) {
                setLessonDetails(viewModel.tempResultLessonDetails)
            }
        }
        // Each progress record is matched to a lesson step by step id == record.step_id and its
        // fields are copied onto that step; records with no matching step are skipped, and id and
        // community_id must be non-null for the copy to succeed.
        viewModel.resultLessonStepDetails.observe(this) {
            it.forEach { steps ->
                viewModel.tempResultLessonDetails?.steps?.firstOrNull { it1->
                    it1.id == steps.step_id
                }?.apply {
                    isComplete = steps.is_completed ?: false
                    resume_duration = steps.resume_duration
                    resumed = steps.resumed ?: false
                    completed_at = steps.completed_at
                    feed_id = steps.feed_id
                    lesson_step_id = steps.id!!
                    quiz_answers = steps.quiz_answers
                    community_id = steps.community_id!!
                    submitted_assign = steps.submitted_assign
                }
            }
            // Renders even when the progress list is empty, so the lesson still shows with every
            // step incomplete.
            setLessonDetails(viewModel.tempResultLessonDetails)
        }
        // Switches into my-course mode before opening the group discussion screen with the group
        // the view model returned.
        viewModel.responseGroup.observe(this) {
            PrefManager.setIsMyCourse(true)
            ApplicationPager.openSelectedGroupDiscussionsActivity(this, it as GroupItem)
        }
        viewModel.errorMessage.observe(this) {
            // Error text from the view model is shown as a toast.
            showToast(it)
        }
        // Drives the shared progress dialog from the view model's loading flag.
        viewModel.loading.observe(this) {
            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog1()
            }
        }
    }

    /**
     * Applies the theme colours, creates the view model and adapter, and wires the back and
     * discussion buttons; onCreate calls it before anything touches viewModel.
     */
    private fun initialiseView() {
        setToolbar(true)

        val clMain = findViewById<ConstraintLayout>(R.id.clMain)
        // Theme colours are stored as strings and parsed with Color.parseColor, which throws
        // IllegalArgumentException for an unparseable value; every colour call in this class
        // depends on that.
        clMain.setBackColor(Color.parseColor(PrefManager.getBackgroundColor()))

        ivBackButton.setOnClickListener {
            onBackPressed()
        }
        ivBackButton.setTintColor(Color.parseColor(PrefManager.getIconColor()))

        // ViewModelProvider hands back the same instance after a configuration change, so the
        // lessonId null check below reads the intent extras only on the first creation.
        viewModel = ViewModelProvider(this)[MyCourseLessonVM::class.java]

        if (viewModel.lessonId == null) {
            // Missing extras fall back to -1 for the ids, false for the flags, null for LessonNo
            // and true for skipSteps, so steps may be taken in any order unless the caller says
            // otherwise.
            viewModel.lessonId = intent.getIntExtra("LessonId", -1)
            viewModel.isGDVisible = intent.getBooleanExtra("isGDVisible", false)
            viewModel.isCourseStarted = intent.getBooleanExtra("isCourseStarted", false)
            viewModel.lessonNo = intent.getStringExtra("LessonNo")
            viewModel.courseLessonId = intent.getIntExtra("CourseLessonId", -1)
            viewModel.skipSteps = intent.getBooleanExtra("skipSteps", true)
            // The group arrives as a JSON string; Gson.fromJson returns null when the extra is
            // absent.
            viewModel.groupItem =
                Gson().fromJson(intent.getStringExtra("GroupItem"), GroupItem::class.java)
        }

        // The activity passes itself as both context and ItemStepClickListener, so taps end up in
        // onItemClick.
        adapter = StepsAdaptor(this, this, viewModel.isCourseStarted)
        rvSteps.adapter = adapter

        ((llProgress.background as GradientDrawable).mutate() as GradientDrawable)
            .setColor(Color.parseColor(PrefManager.getBlackBoxColor()))
        // The progress bar drawable comes from Utilities.createDrawable.
        progressBar.progressDrawable = Utilities.createDrawable()

        // Without group discussions the icon is hidden, though it still gets a click handler.
        if (viewModel.isGDVisible) {
            ivDiscussionBack.setTintColor(Color.parseColor(PrefManager.getIconColor()))
        } else {
            ivDiscussionBack.visibility = View.GONE
        }

        // A null group or one with an empty description only shows a toast; otherwise
        // getGroupDetails loads it, and the responseGroup observer opens the discussion.
        ivDiscussionBack.setOnClickListener {
            preventDoubleClick(it)
            val groupItem = viewModel.groupItem
            if (groupItem?.description.isNullOrEmpty()) {
                showToast("Group Discussion not available right now.")
            } else {
                viewModel.getGroupDetails(groupItem)
            }
        }
    }

    /**
     * Rebuilds the whole screen from one lesson; the body sits in a try so any exception, such as
     * a null lesson reaching the !! below, is only logged and rendering stops where it failed.
     */
    private fun setLessonDetails(registerAnswer: Available_Courses.Result.Course.Lessons?) {
        try {
            // Keeps only enabled steps, sorted by position; onItemClick and the adapter index into
            // this same list, so adapter positions line up with it.
            viewModel.tempFinalSteps =
                registerAnswer?.steps?.filter { it.is_enabled }?.sortedBy { it.position }?.toMutableList()!!
            Glide.with(this).load(registerAnswer.thumbnail).into(ivCourseThumbnail)
            tvLessonName.text = registerAnswer.title
            tvLessonName.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            tvLessonDesc.text = registerAnswer.description
            tvLessonDesc.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
            // The line count is known only after layout, hence the post; descriptions longer than
            // two lines collapse behind "Show More".
            tvLessonDesc.post(Runnable {
                if (tvLessonDesc.getLineCount() > 2) {
                    Utils(this).makeTextViewResizable(tvLessonDesc, 2, "Show More", true)
                }

            })

            // The instructor and step headers are styled only when their sections have content.
            if (registerAnswer.instructors.isNotEmpty()) {
                tvInstructorText.text = PrefManager.getInstructorName()
                tvInstructorText.setTextColor(Color.parseColor(PrefManager.getTextColor()))
                viewInstructor.setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

            if (viewModel.tempFinalSteps.isNotEmpty()) {
                tvStepText.text = PrefManager.getStepName()
                tvStepText.setTextColor(Color.parseColor(PrefManager.getTextColor()))
                viewStep.setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }

            // total_steps comes from the server and can differ from the number of enabled steps
            // counted locally.
            val totalSteps = registerAnswer.total_steps
            // Progress is integer percent: 3 completed of 8 total gives 300 / 8 = 37; a total of 0
            // leaves the bar unchanged instead of dividing by zero.
            if (PrefManager.isMyCourse) {
                val completedSteps =
                    viewModel.tempFinalSteps.filter { it.isComplete }.count { true }
                llProgress.visibility = View.VISIBLE
                tvCompletedStepsCount.visibility = View.VISIBLE
                if (totalSteps != 0) {
                    progressBar.progress = (completedSteps * 100) / totalSteps
                }
                tvCompletedStepsCount.text =
                    "${viewModel.lessonNo}: $completedSteps of $totalSteps Steps Completed"
                tvCompletedStepsCount.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
            }

            llInstructorInfo = findViewById<LinearLayout>(R.id.llInstructorInfo)
            llInstructorInfo?.setBackgroundColor(Color.parseColor(PrefManager.getBlackBoxColor()))
            // Both the row list and the container are cleared first because this method runs again
            // on every progress refresh, which would otherwise duplicate the instructor rows.
            listInstructorLayout.clear()
            llInstructorInfo?.removeAllViews()
            for (i in 0 until registerAnswer.instructors.size) {
                val constraintLayout = layoutInflater.inflate(
                    R.layout.layout_item_instructor,
                    null
                ) as ConstraintLayout

                val clInstructorInfo =
                    constraintLayout.findViewById<ConstraintLayout>(R.id.clInstructorInfo)
                val tvInstructorName =
                    constraintLayout.findViewById<RobotoMediumTextView>(R.id.tvInstructorName)
                val tvProfession =
                    constraintLayout.findViewById<RobotoRegularTextView>(R.id.tvProfession)
                val ivInstructorImage =
                    constraintLayout.findViewById<CircleImageView>(R.id.ivInstructorImage)
                Glide.with(
                    this
                ).load(registerAnswer.instructors[i].image).into(ivInstructorImage)
                tvInstructorName.text = registerAnswer.instructors[i].name
                tvInstructorName.setTextColor(Color.parseColor(PrefManager.getTextColor()))
                tvProfession.text = registerAnswer.instructors[i].title
                tvProfession.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))
                // The row takes the instructor's id; the click handler then finds the instructor
                // whose id equals constraintLayout.id using first, which throws when none matches.
                clInstructorInfo.id = registerAnswer.instructors[i].id
                clInstructorInfo.setOnClickListener {
                    val instructors =
                        viewModel.tempResultLessonDetails?.instructors?.first { it1 ->
                            it1.id == constraintLayout.id
                        }!!
                    Utilities.openInstructorInfoDialog(
                        this,
                        instructors,
                        viewModel.isGDVisible
                    )
                }

                llInstructorInfo!!.addView(constraintLayout)
                listInstructorLayout.add(constraintLayout)
            }

            // With two or more instructors only the first row is shown, and a toggle label under
            // the rows expands or collapses the rest.
            if (registerAnswer.instructors.size > 1) {
                val tvViewAllInstructors = RobotoMediumTextView(this)
                tvViewAllInstructors.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140)
                tvViewAllInstructors.gravity = Gravity.CENTER
                tvViewAllInstructors.textSize = 15f
                tvViewAllInstructors.text = "View All Instructors"
                tvViewAllInstructors.setTextColor(Color.parseColor(PrefManager.getPrimaryColor()))
                setAllInstructors(View.GONE)
                tvViewAllInstructors.setOnClickListener {
                    // The toggle's state lives in its own text: "View All Instructors" means
                    // collapsed.
                    if (TextUtils.equals(tvViewAllInstructors.text, "View All Instructors")) {
                        setAllInstructors(View.VISIBLE)
                        tvViewAllInstructors.text = "View Less"
                    } else {
                        setAllInstructors(View.GONE)
                        tvViewAllInstructors.text = "View All Instructors"
                    }
                }
                llInstructorInfo!!.addView(tvViewAllInstructors)
            }

            // The third argument is true when the enabled step count differs from total_steps; for
            // example 5 enabled steps against a total of 6 pass true.
            adapter?.setCoursesSteps(
                viewModel.tempFinalSteps, viewModel.tempResultLessonDetails!!.theme_info,
                (registerAnswer.steps.filter { it.is_enabled }.size) != totalSteps
            )
        } catch (e: Exception) {
            Log.i("TAG", "setCourseDetails: ${e.message}")
        }
    }

    /**
     * Starts at index 1 so the first instructor row never hides.
     */
    private fun setAllInstructors(visibility: Int) {
        for (i in 1 until listInstructorLayout.size) {
            listInstructorLayout[i].visibility = visibility
        }
    }

    /**
     * The step is read from tempFinalSteps by position and step1 is not used, so the adapter's
     * positions must match that list.
     */
    override fun onItemClick(step1: Available_Courses.Result.Course.Lessons.Steps, position: Int) {
        val get = viewModel.tempFinalSteps[position]

        var isPreviousSteps = true
        // Ordering applies only in my-course mode when skipping is off and the tapped step is not
        // yet done; every earlier step must then be complete. With steps [done, not done, not
        // done], tapping index 2 stops at index 1 and shows the toast.
        if (PrefManager.isMyCourse) {
            if (!viewModel.skipSteps && !get.isComplete) {
                for (i in 0 until position) {
                    if (!viewModel.tempFinalSteps[i].isComplete) {
                        isPreviousSteps = false
                        break
                    }
                }
            }
        }

        if (!isPreviousSteps) {
            showToast("Please complete the previous steps in order to start this step")
            return
        }

        // Records the step's completion for onResume, then routes to the screen for its type;
        // steps of a type not matched below open nothing.
        fun openActivity() {
            isCompleted = get.isComplete

            when {
                get.type == StepType.Audio.toString() -> {
                    openAudioPlayerDialog(get)
                }

                get.type == StepType.Article.toString() -> {
                    val intent = Intent(this, ReadingActivity::class.java)
                    intent.putExtra("LessonStep", Gson().toJson(get))
                    intent.putExtra("ReadingImage", viewModel.tempResultLessonDetails!!.thumbnail)
                    startActivity(intent)
                }

                get.type == StepType.Assignment.toString() -> {
                    // Assignments always count as incomplete here, so returning from them always
                    // refetches progress.
                    isCompleted = false
                    val intent = Intent(this, AssignmentActivity::class.java)
                    intent.putExtra("AssignmentStep", Gson().toJson(get))
                    startActivity(intent)
                }

                get.type == StepType.Video.toString() -> {
                    val intent = Intent(this, ECourseVideoPlayerActivity::class.java)
                    intent.putExtra("VideoStep", Gson().toJson(get))
                    startActivity(intent)
                }

                get.type == StepType.Quiz.toString() -> {

                    // This return leaves only openActivity, not onItemClick.
                    if (get.questions.isEmpty()) {
                        showToast("Questions not found")
                        return
                    }

                    // Saved answers are put back on the questions by question_id, each selecting
                    // the option whose id matches selected_option_id; the !! throws if that option
                    // is missing.
                    get.quiz_answers?.let { quizAnswers ->
                        if (quizAnswers.isNotEmpty()) {
                            quizAnswers.forEach { quizAnswer ->
                                get.questions.find { it1 ->
                                    it1.id == quizAnswer.question_id
                                }?.apply {
                                    selectedOption = options.find {
                                        it.id == quizAnswer.selected_option_id
                                    }!!
                                }
                            }
                        }
                    }

                    // A completed quiz opens its result screen; otherwise the question flow
                    // starts.
                    if (get.isComplete) {
                        val intent = Intent(this, QuizResultActivity::class.java)
                        intent.putExtra("QuizStep", Gson().toJson(get))
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, QuizQuestionStepActivity::class.java)
                        intent.putExtra("QuizStep", Gson().toJson(get))
                        startActivity(intent)
                    }
                }
            }
        }

        // In my-course mode a lesson_step_id of 0 means the step has no progress record yet, so
        // one is created first; the returned fields are copied onto the step and the screen opens
        // only inside that callback.
        if (PrefManager.isMyCourse && get.lesson_step_id == 0) {
            viewModel.setLessonsStepOnTamm(
                get.id,
                viewModel.courseLessonId!!,
                OnResultListener {
                    get.apply {
                        isComplete = it.is_completed ?: false
                        resume_duration = it.resume_duration
                        resumed = it.resumed ?: false
                        completed_at = it.completed_at
                        feed_id = it.feed_id
                        lesson_step_id = it.id!!
                        quiz_answers = it.quiz_answers
                        community_id = it.community_id!!
                        submitted_assign = it.submitted_assign
                    }
                    openActivity()
                }
            )
        } else {
            openActivity()
        }
    }

    /**
     * Plays an audio step in a non-cancellable bottom sheet, with play/pause and seeking, progress
     * reporting and resume from the saved position.
     */
    private fun openAudioPlayerDialog(steps: Available_Courses.Result.Course.Lessons.Steps) {
        val dialog =
            BottomSheetDialog(this, android.R.style.ThemeOverlay_Material_Dialog_Alert)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press and outside taps do nothing, so ivCancel is the only way out, and it is also
        // what stops the ticker and releases the player.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_ecourse_music)
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ivCancel = dialog.findViewById<AppCompatImageView>(R.id.ivCancel)
        val tvName = dialog.findViewById<RobotoBoldTextView>(R.id.tvName)
        val tvDuration = dialog.findViewById<RobotoRegularTextView>(R.id.tvDuration)
        val tvCurrentDuration = dialog.findViewById<RobotoRegularTextView>(R.id.tvCurrentDuration)
        val sbMusic = dialog.findViewById<AppCompatSeekBar>(R.id.sbMusic)
        sbMusic?.progressDrawable?.setColorFilter(
            Color.parseColor(PrefManager.getPrimaryColor()),
            PorterDuff.Mode.SRC_IN
        )
        sbMusic?.thumb?.setColorFilter(
            Color.parseColor(PrefManager.getPrimaryColor()),
            PorterDuff.Mode.SRC_IN
        )
        val pbProgress = dialog.findViewById<View>(R.id.pbProgress) as ProgressBar

        val ivPlayPause = dialog.findViewById<AppCompatImageView>(R.id.ivPlayPause)
        AppUtils.changeIndeterminateProgressColor(this, pbProgress)
        tvName?.text = steps.title
        var mediaPlayer = MediaPlayer()
        // audio_url is used unless it is blank, in which case audio_file is used.
        val path = steps.audio_url.ifBlank {
            steps.audio_file
        }

        // setDataSource and prepareAsync run on the lifecycle scope's main dispatcher; readiness
        // is signalled through the prepared listener below.
        lifecycleScope.launch {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepareAsync()
            mediaPlayer.isLooping = false
        }

        // The controls stay hidden behind the spinner until preparation finishes. The seek bar
        // works in whole seconds, so a 185000 ms track gives max 185.
        mediaPlayer.setOnPreparedListener {
            ivPlayPause!!.visibility = View.VISIBLE
            ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
            pbProgress.visibility = View.INVISIBLE
            tvDuration!!.text = Utilities.stringForTime(mediaPlayer.duration)
            sbMusic!!.max = mediaPlayer.duration / 1000
            sbMusic.visibility = View.VISIBLE

            // Saved resume_duration is in seconds and is converted to milliseconds for seekTo; the
            // bar then shows where playback landed.
            if (PrefManager.isMyCourse && steps.resumed) {
                mediaPlayer.seekTo(Utilities.getMiliSecFromSec(
                    steps.resume_duration!!
                ).toInt())
                sbMusic.progress = mediaPlayer.currentPosition / 1000
            }
        }

        // One button toggles playback and swaps the play and pause icons to match.
        ivPlayPause?.setOnClickListener {
            preventDoubleClick(it)
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
                ivPlayPause.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MyCourseLessonActivity,
                        R.drawable.ic_pause_ciron
                    )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
            } else {
                mediaPlayer.pause()
                ivPlayPause.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MyCourseLessonActivity,
                        R.drawable.ic_play_ciron
                    )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
            }
        }

        sbMusic!!.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; updates from the ticker below also change the
                // progress but are ignored here, so they do not seek.
                if (fromUser) mediaPlayer.seekTo(progress * 1000)
            }

            // Playback pauses while the thumb is dragged and starts again on release, even if it
            // was paused before the drag.
            override fun onStartTrackingTouch(seek: SeekBar) {
                ivPlayPause!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MyCourseLessonActivity.applicationContext,
                        R.drawable.ic_play_ciron
                    )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                }
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
                ivPlayPause!!.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MyCourseLessonActivity.applicationContext,
                        R.drawable.ic_pause_ciron
                    )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
                if (!mediaPlayer.isPlaying) {
                    mediaPlayer.start()
                }
            }
        })

        // At the end the icon returns to play, and an incomplete step in my-course mode is
        // reported with the full duration in seconds and the current time.
        mediaPlayer.setOnCompletionListener {
            ivPlayPause!!.setImageDrawable(
                ContextCompat.getDrawable(
                    this@MyCourseLessonActivity.applicationContext,
                    R.drawable.ic_play_ciron
                )
            )
            ivPlayPause.setTintColor(Color.parseColor(PrefManager.getPrimaryColor()))
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }

            if (PrefManager.isMyCourse && !steps.isComplete) {
                viewModel.sendPostResumeCompletion(
                    steps.lesson_step_id,
                    Utilities.getSecFromMiliSec(
                        mediaPlayer.duration
                    ),
                    0,
                    1,
                    Utilities.getCurrentTime()
                )
            }
        }
        // The ticker loops forever, so its Job is kept for ivCancel to cancel.
        lateinit var job: Job
        // The ticker runs in its own CoroutineScope, not as a child of runBlocking, so runBlocking
        // returns at once instead of blocking the main thread on the endless loop.
        runBlocking {
            // Every second while playing: refresh elapsed time and seek bar, report progress each full minute
            job = CoroutineScope(Dispatchers.Main).launch {
                // The loop ends only when job is cancelled; while paused it just waits for the
                // next tick.
                while (true) {
                    if (mediaPlayer.isPlaying) {
                        val currentPosition = mediaPlayer.currentPosition / 1000
                        tvCurrentDuration!!.text =
                            "${Utilities.stringForTime(currentPosition * 1000)}/"
                        sbMusic.progress = currentPosition

                        if (PrefManager.isMyCourse && !steps.isComplete) {
                            val currentDuration =
                                Utilities.getSecFromMiliSec(mediaPlayer.currentPosition)
                            // Progress is reported only at non-zero whole minutes, for example at
                            // 60 or 120 seconds; position 0 never reports.
                            if (currentDuration % 60 == 0 && currentDuration != 0) {
                                viewModel.sendPostResumeCompletion(
                                    steps.lesson_step_id,
                                    currentDuration,
                                    1,
                                    0
                                )
                            }
                        }
                    }
                    delay(1000)
                }
            }
        }

        ivCancel!!.setOnClickListener {
            preventDoubleClick(it)
            // The ticker is stopped and the player reset and released on closing; it is stopped
            // first when audio is playing at the time.
            job.cancel()
            // mediaPlayer is a non-null var, so the null check is always true and only isPlaying
            // decides.
            if (mediaPlayer != null && mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.reset()
            mediaPlayer.release()
            dialog.dismiss()
            // onResume is called by hand because a dialog closing does not resume the activity,
            // and this refreshes progress when the audio step was still incomplete.
            onResume()
        }
        // The dialog is shown only after every listener and the ticker are in place.
        dialog.show()
    }
}
