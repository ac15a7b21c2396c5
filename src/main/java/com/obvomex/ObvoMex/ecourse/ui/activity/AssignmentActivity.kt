/*
 * Shows one course assignment step and lets the learner submit or update work for it. onCreate
 * binds the view model, restores the step from the intent JSON and renders it.
 * setAssignmentDetails fills the title, download row, submitted work and the themed HTML content
 * in the WebView. Submitting runs in order: the upload button opens a bottom sheet, the picker
 * result is checked and previewed, and submit hands the file to AssignmentVM for upload. The
 * view-model observers wired in initialiseView then send the submission and close the screen. The
 * picked file's path, name, MIME string and size sit in fields that the later observers read back.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.MainUser
import com.obvomex.ObvoMex.api.model.response.obvomex.SubscriptionControlBean
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.util.mimeType
import com.obvomex.ObvoMex.ecourse.util.preventDoubleClick
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.util.setTintColor
import com.obvomex.ObvoMex.ecourse.util.showToast
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.Utilities
import com.obvomex.ObvoMex.ecourse.viewmodels.AssignmentVM
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity
import com.obvomex.ObvoMex.ui.activity.InternalVideoPlayer
import com.obvomex.ObvoMex.ui.widget.CircularImageView
import com.obvomex.ObvoMex.ui.widget.RobotoBoldTextView
import com.obvomex.ObvoMex.ui.widget.RobotoMediumTextView
import com.obvomex.ObvoMex.ui.widget.RobotoRegularEditText
import com.obvomex.ObvoMex.ui.widget.RobotoRegularTextView
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.ImageHelper
import com.obvomex.ObvoMex.utils.StringUtils
import com.obvomex.ObvoMex.utils.logs.AndroidLogger

import java.io.File
import java.net.URL

import kotlinx.android.synthetic.main.activity_assignment.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AssignmentActivity : ECourseBaseActivity() {

    /**
     * The dg-prefixed views are looked up only inside openSubmitAssignmentDialog, which builds a
     * new sheet on each call. onActivityResult and the uploadedURL observer read them, so they
     * rely on the dialog having been opened in this activity instance.
     */
    private lateinit var dgClMain: ConstraintLayout
    private lateinit var dgIvCancel: AppCompatImageView
    private lateinit var dgIvUploadIcon: AppCompatImageView
    private lateinit var dgIvTempIcon: AppCompatImageView
    private lateinit var dialog: BottomSheetDialog
    private lateinit var dgBtnSubmit: RobotoMediumTextView
    private lateinit var dgEtText: RobotoRegularEditText
    private lateinit var dgPbAttachment: ProgressBar
    private lateinit var dgTvAssignmentText: RobotoRegularTextView
    private lateinit var dgIvSelectedImage: AppCompatImageView
    private lateinit var dgIvUser: CircularImageView
    private lateinit var iVipIcon: ImageView
    private lateinit var dgTvUserName: TextView
    private lateinit var ivVerified: ImageView
    private lateinit var tvVerified: TextView
    private lateinit var tvUserLevel: TextView
    private lateinit var assignmentVM: AssignmentVM
    /**
     * filePath, fileName and fileExtension describe the currently picked file; the cancel button
     * resets them to empty strings rather than null.
     */
    private var filePath: String? = null
    private var fileName: String? = null
    /**
     * Despite its name, this holds the full MIME type from mimeType(), such as "video/mp4", and
     * that value is what gets submitted.
     */
    private var fileExtension: String? = null
    /**
     * One of "audio", "video", "pdf" or "image", chosen in onActivityResult and used by
     * setDataOnDialog to pick the preview.
     */
    private var type: String? = null

    /**
     * Placeholder tokens searched for in the step's HTML; setAssignmentDetails replaces them with
     * the user id and an email-confirmed flag.
     */
    private val USER_ID_KEY = "kUserId#End$#$"
    private val EMAIL_CONFERM_KEY = "kUserConfirmed#End$#$"
    /**
     * Relative stylesheet links that resolve against the asset base URL given to
     * loadDataWithBaseURL; one of the four is picked by the client's internal_content_color.
     */
    private val mCssString =
            "<link rel=\"stylesheet\" href=\"css/black_bg_white_text.css\" type=\"text/css\" />\n"
    private val mCssString1 =
            "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n"
    private val mCssString2 =
            "<link rel=\"stylesheet\" href=\"css/dark_gray_bg_white_text.css\" type=\"text/css\" />\n"
    private val mCssString3 =
            "<link rel=\"stylesheet\" href=\"css/gray_bg_white_text.css\" type=\"text/css\" />\n"
    /**
     * Prepended to the content for every colour choice, together with datecss.
     */
    private val gapcss =
            "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n"

    private val datecss =
            "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery" +
                    "-ui.css\" />\n"

    /**
     * Script tags appended to the page only when one of the placeholder tokens was found in the
     * content.
     */
    private val jsString =
            "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.7/jquery.js\"></script>\n" +
                    "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery.form/3.51/jquery" +
                    ".form.min.js\"></script>\n" +
                    "<script src=\"https://code.jquery.com/ui/1.12.1/jquery-ui.js\"></script>\n<script src=\"css/js_form_file.js\"></script>"

    /**
     * Size of the picked file in kilobytes, set by checkFileSizeExceed and sent as a string with
     * the submission; for example, 2,621,440 bytes is stored as 2560.0.
     */
    private var fileSize: Double? = 0.0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment)
        initialiseView()
        // The step is parsed from the intent only when the view model has none, so a step already
        // held by the view model is kept across recreation. initialiseView must run first because
        // it assigns assignmentVM.
        if (assignmentVM.step == null) {
            assignmentVM.step =
                    Gson().fromJson(intent.getStringExtra("AssignmentStep"), Available_Courses.Result.Course.Lessons.Steps::class.java)
        }
        // All three sections start hidden. Only an owned course shows the submit area, and only a
        // completed step adds the submitted block and, when feedback text exists, the feedback
        // card.
        clSubmitted.visibility = View.GONE

        clSubmitAssignment.visibility = View.GONE
        clInstructorFeedback.visibility = View.GONE
        if (PrefManager.isMyCourse) {
            clSubmitAssignment.visibility = View.VISIBLE
            if (assignmentVM.step?.isComplete!!) {
                clSubmitted.visibility = View.VISIBLE
                val feedbackText: String? =
                        assignmentVM.step?.submitted_assign?.feedback_text
                if (!feedbackText.isNullOrEmpty()) {
                    clInstructorFeedback.visibility = View.VISIBLE
                    // mutate() gives this view its own drawable state, so recolouring the card
                    // does not change other views that share the same background resource.
                    val lp = clInstructorFeedback.background as GradientDrawable
                    val gd: GradientDrawable = lp.mutate() as GradientDrawable
                    gd.setColor(Color.parseColor(PrefManager.blackBoxColor))
                    tvFeedbackText.text = feedbackText
                    // Whenever feedback text is present, feedback_at is expected to be non-null;
                    // the !! throws otherwise.
                    tvFeedbackDate.text =
                            Utilities.getAssignmentCompleteDate(
                                    assignmentVM.step?.submitted_assign?.feedback_at!!
                            )
                    tvInstructorText.setTextColor(Color.parseColor(PrefManager.textColor))
                    tvFeedbackText.setTextColor(Color.parseColor(PrefManager.subTextColor))
                    tvFeedbackDate.setTextColor(Color.parseColor(PrefManager.subTextColor))


                }

            }

        }

        setAssignmentDetails(assignmentVM.step)
        onClick()

    }


    private fun onClick() {

        // Each tap builds a fresh bottom sheet through openSubmitAssignmentDialog.
        btnUpload.setOnClickListener {
            preventDoubleClick(it)
            openSubmitAssignmentDialog()
        }
    }

    private fun openGalleryForVideo() {
        val intent = Intent()
        intent.type = "*/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(Intent.createChooser(intent, "Select File"), 10)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is turned into a local file and checked first for extension, then for size,
        // before anything is shown. Each failed check shows a toast and leaves the earlier
        // selection fields as they were. Any exception, including a missing data Uri, lands in the
        // catch and shows a generic toast.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                dgEtText.isCursorVisible = false
                val file: File = Utilities.createFileFromContentUri(this, data?.data!!)
                filePath = file.absolutePath
                var thumbnail: Bitmap? = null
                // The stored name gets the "Assignment_" prefix; for example, a copied file
                // "notes.pdf" becomes "Assignment_notes.pdf". The extension check and the
                // compressed video's output name both use this prefixed name.
                fileName = "Assignment_" + file.name
                if (!Utilities.acceptExtension(fileName!!)) {
                    showToast(this, "This file extension is not allowed")
                    return
                }
                // Besides returning the verdict, this call writes fileSize, which is the value
                // later sent with the submission.
                val sizeExceed = checkFileSizeExceed(file)
                if (sizeExceed) {
                    showToast(this, "Please select a file smaller than ${PrefManager.assignMaxFileSize} MB")
                    return
                }
                // The branches match substrings of the MIME string, so "audio/mpeg" gives "audio",
                // "video/mp4" gives "video" and "application/pdf" gives "pdf". A MIME string that
                // matches none of them leaves type unchanged.
                fileExtension = file.mimeType()

                if (fileExtension!!.contains("audio")) {
                    type = "audio"
                } else if (fileExtension!!.contains("video")) {
                    type = "video"
                    dgPbAttachment.visibility = View.VISIBLE
                    // Video is compressed first. Inside the callback, filePath is swapped for the
                    // compressed output and the thumbnail is taken from that output. The early
                    // return skips the shared preview call below, which would otherwise run before
                    // compression finishes and without a thumbnail.
                    compressVideoFromGallery(filePath!!, object : onBackListener {
                        override fun getCompressedFile(file: File) {
                            filePath = file.absolutePath
                            thumbnail = ThumbnailUtils.createVideoThumbnail(
                                    filePath!!,
                                    MediaStore.Video.Thumbnails.MINI_KIND
                            )
                            dgPbAttachment.visibility = View.GONE
                            if (!filePath.isNullOrEmpty()) {
                                setDataOnDialog(filePath, fileName, type, thumbnail)
                            }
                        }
                    })
                    return

                } else if (fileExtension!!.contains("pdf")) {
                    type = "pdf"
                } else if (fileExtension!!.contains("image")) {
                    type = "image"
                    // The whole image file is decoded into a bitmap and used directly as the
                    // preview.
                    thumbnail = BitmapFactory.decodeFile(filePath)
                }

                // Audio and PDF reach this line with a null thumbnail; setDataOnDialog does not
                // use the bitmap for those types.
                if (!filePath.isNullOrEmpty()) {
                    setDataOnDialog(filePath, fileName, type, thumbnail)

                }

            } catch (e: Exception) {
                e.printStackTrace()
                showToast(this, "Something went wrong. Please try again.")
            }
        }
    }


    /**
     * Every preview view is hidden and the cancel icon is shown before the preview for the file
     * type is turned on. Video and image replace the hint text with the bitmap, while audio and
     * PDF show an icon next to the underlined file name. If the path or type is null, or the type
     * is not one of the four, only the cancel icon is left visible.
     */
    private fun setDataOnDialog(path: String?, name: String?, fileType: String?, bitmap: Bitmap?) {
        dgIvUploadIcon.visibility = View.GONE
        dgIvTempIcon.visibility = View.GONE
        dgIvSelectedImage.visibility = View.GONE
        dgIvCancel.visibility = View.VISIBLE
        if (path != null && fileType != null) {
            when (fileType) {
                "video" -> {
                    dgTvAssignmentText.visibility = View.GONE
                    dgIvSelectedImage.visibility = View.VISIBLE
                    dgIvSelectedImage.setImageBitmap(bitmap)
                }

                "audio" -> {
                    dgIvTempIcon.visibility = View.VISIBLE
                    // The waveform icon is tinted with the configured primary colour; the PDF icon
                    // below is left untinted.
                    dgIvTempIcon.setImageResource(R.drawable.ic_wave_form)
                    DrawableCompat.setTint(
                            dgIvTempIcon.drawable,
                            Color.parseColor(PrefManager.primaryColor)
                    )
                    dgTvAssignmentText.text = name
                    dgTvAssignmentText.paint?.isUnderlineText = true

                }

                "pdf" -> {
                    dgIvTempIcon.visibility = View.VISIBLE
                    dgIvTempIcon.setImageResource(R.drawable.ic_pdf)
                    dgTvAssignmentText.text = name
                    dgTvAssignmentText.paint?.isUnderlineText = true
                }

                "image" -> {
                    dgTvAssignmentText.visibility = View.GONE
                    dgIvSelectedImage.visibility = View.VISIBLE
                    dgIvSelectedImage.setImageBitmap(bitmap)

                }
            }
        }

    }

    /**
     * Everything runs inside one try block, so the first failure ends the remaining setup and is
     * only logged. Such a failure can be a null step at the internal content check, a malformed
     * pdf URL or an unparsable colour string.
     */
    private fun setAssignmentDetails(steps: Available_Courses.Result.Course.Lessons.Steps?) {
        try {
            // Title
            tvAssignmentTitle.text = steps?.title
            tvAssignmentTitle.setTextColor(Color.parseColor(PrefManager.textColor))
            tvDownloadText.setTextColor(Color.parseColor(PrefManager.textColor))
            viewD.setBackgroundColor(Color.parseColor(PrefManager.primaryColor))


            // Submitted Details
            if (PrefManager.isMyCourse && assignmentVM.step?.isComplete!!) {
                tvAssignmentTxt.setTextColor(Color.parseColor(PrefManager.textColor))
                tvSubmittedText.text = assignmentVM.step?.submitted_assign?.submitted_text
                tvSubmittedText.setTextColor(Color.parseColor(PrefManager.subTextColor))
                tvAssignmentComDate.text =
                        Utilities.getAssignmentCompleteDate(steps?.submitted_assign?.submitted_at!!)
                tvAssignmentComDate.setTextColor(Color.parseColor(PrefManager.subTextColor))
                // file_file_name must be non-null here. An empty name keeps the attachment link
                // hidden.
                if (assignmentVM.step?.submitted_assign?.file_file_name!!.isNotEmpty()) {
                    tvAttached.setTextColor(Color.parseColor(PrefManager.textColor))
                    tvAttached.visibility = View.VISIBLE
                    tvAttached.paintFlags = tvAttached.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    tvAttached.setOnClickListener {
                        // The tap is routed by a case-insensitive match on content type. Images
                        // open in ImageViewActivity with the URL as data, and "application" types
                        // open through AppUtils.openUrl in a document viewer. Audio plays in the
                        // in-app audio sheet and video opens in InternalVideoPlayer. Any other
                        // type does nothing.
                        var contentType = assignmentVM.step?.submitted_assign?.file_content_type
                        if (contentType != null) {
                            if (contentType.contains("image", true)) {
                                startActivity(
                                        Intent(this, ImageViewActivity::class.java).setData(
                                                Uri.parse(assignmentVM.step?.submitted_assign?.file_url!!)
                                        )
                                )

                            } else if (contentType.contains("application", true)) {
                                // If Application
                                AppUtils.openUrl(
                                        AppDelegate.getAppContext(), "http://docs.google" + ".com/gview?embedded=true&url=" +
                                        Uri.encode(assignmentVM.step?.submitted_assign?.file_url, ":/"), true, true, null
                                )

                            } else if (contentType.contains(
                                            "audio",
                                            true
                                    )
                            ) {
                                // If Audio
                                openAudioPlayerDialog(assignmentVM.step?.submitted_assign?.file_url)
                            } else if (contentType.contains(
                                            "video",
                                            true
                                    )
                            ) {
                                //If Video
                                startActivity(
                                        Intent(this, InternalVideoPlayer::class.java).putExtra(
                                                "url",
                                                assignmentVM.step?.submitted_assign?.file_url
                                        )
                                )
                            }

                        }

                    }

                }
            }

            //download assignment
            if (steps?.pdf.isNullOrBlank()) {
                clDownload.visibility = View.GONE
            } else {
                clDownload.visibility = View.VISIBLE
                // The display name comes from the path part of the URL. For example, a pdf URL
                // whose path is /files/Week1.pdf gives "Week1".
                tvAssignmentName.text = File(URL(steps?.pdf).file).nameWithoutExtension
                tvAssignmentName.setTextColor(Color.parseColor(PrefManager.subTextColor))
            }
            // The listener is set even when the row is hidden. Uri.encode leaves ':' and '/'
            // unescaped while escaping the rest, so the pdf URL can be carried as a query
            // parameter of the viewer URL.
            clDownload.setOnClickListener {
                AppUtils.openUrl(
                        AppDelegate.getAppContext(), "http://docs.google.com/gview?embedded=true&url=" +
                        Uri.encode(steps?.pdf, ":/"), true, true, null
                )
            }

            // Assignment Content

            if (!steps!!.internal_content.isNullOrEmpty()) {
                // steps!! above means a null step throws here and is caught by the surrounding
                // try.
                val internalContent: String = steps.internal_content!!
                val obvoMexClient: ObvoMexClient = AppSession.getInstance().obvoMexClient
                var startString: String
                var color: Int
                // Values 0 to 3 pick a stylesheet and the matching WebView background; any other
                // value falls back to the styling for 0. The background is set on the view itself,
                // so its colour shows before the page has rendered.
                when (obvoMexClient.internal_content_color) {
                    0 -> {
                        startString = mCssString + gapcss + datecss + internalContent
                        color = Color.parseColor("#000000")
                    }
                    1 -> {
                        startString = mCssString1 + gapcss + datecss + internalContent
                        color = Color.parseColor("#ffffff")
                    }
                    2 -> {
                        startString = mCssString2 + gapcss + datecss + internalContent
                        color = Color.parseColor("#2b2b2b")
                    }
                    3 -> {
                        startString = mCssString3 + gapcss + datecss + internalContent
                        color = Color.parseColor("#585858")
                    }
                    else -> {
                        startString = mCssString + gapcss + datecss + internalContent
                        color = Color.parseColor("#000000")
                    }
                }
                webView.setBackgroundColor(color)
                var finalValue: String = startString

                val mainUser: MainUser = AppSession.getInstance().getMainUser()
                val id: String = mainUser.id

                // Substitution and the script tags happen only when at least one token is present.
                // The user id is replaced first. The email token is checked on the already-updated
                // string and becomes the literal "true" or "false".
                if (startString.contains(USER_ID_KEY) || startString.contains(EMAIL_CONFERM_KEY)) {
                    finalValue = finalValue.replace(USER_ID_KEY, id)
                    if (finalValue.contains(EMAIL_CONFERM_KEY)) {
                        var emailConfirmed: String
                        emailConfirmed = if (AppSession.getInstance().mainUser.isEmailVerified) {
                            "true"
                        } else {
                            "false"
                        }
                        finalValue = finalValue.replace(EMAIL_CONFERM_KEY, emailConfirmed)
                    }
                    finalValue += jsString
                }
                // The android_asset base URL lets the relative css/ links load from app assets;
                // the history URL is left empty.
                webView.loadDataWithBaseURL(
                        "file:///android_asset/", finalValue, "text/html", "UTF-8", ""
                )
            }

        } catch (e: java.lang.Exception) {
            Log.i(
                    "TAG",
                    "setReadingStep: " + e.message
            )
        }
    }

    /**
     * initialiseView must run before anything reads assignmentVM. It also registers all view-model
     * observers once, tied to this activity's lifecycle.
     */
    private fun initialiseView() {
        setScreenTitle("Assignment")
        setToolbar(false)

        // Set Background Color
        clMain.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        clMain2.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        clDownload.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        clSubmitAssignment.setBackColor(Color.parseColor(PrefManager.backgroundColor))
        clSubmitted.setBackColor(Color.parseColor(PrefManager.backgroundColor))

        assignmentVM = ViewModelProvider(this)[AssignmentVM::class.java]
        val webSettings: WebSettings = webView.settings
        if (webView != null) {
            // Renders the assignment HTML at 95% of the default text size.
            webSettings.textZoom = 95
        }
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setGeolocationEnabled(true)
        // clearCache(false) clears only the in-memory cache and keeps disk files. Compatibility
        // mode lets the page load some non-HTTPS resources alongside secure ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.clearCache(false)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // HelloWebViewClient sends every link outside the WebView, and GeoWebChromeClient handles
        // location prompts and JavaScript alerts.
        webView.webViewClient = HelloWebViewClient()
        webView.webChromeClient = GeoWebChromeClient()

        // The size limit shown here comes from the same PrefManager value that checkFileSizeExceed
        // compares against.
        tvSizeValidationMsg.text =
                "Max Size ${PrefManager.assignMaxFileSize} MB(Video, Image, PDF, Audio)"
        tvSizeValidationMsg.setTextColor(Color.parseColor(PrefManager.subTextColor))
        btnUpload.setTintColor(Color.parseColor(PrefManager.primaryColor))


        // Any error only hides the upload overlay; the message itself is not shown here.
        assignmentVM.errorMessage.observe(this) {
            progress_parent.visibility = View.GONE
        }
        // Each new loading phase resets the bar to 0 and shows the uploading message, and
        // uploadProgress then moves the bar.
        assignmentVM.loading.observe(this) { loading: Boolean ->
            if (loading == true) {
                progress_parent.visibility = View.VISIBLE
                progressbar.progress = 0
                tv_progress_msg.setText(R.string.msg_uploading)
            } else {
                progress_parent.visibility = View.GONE
            }
        }


        assignmentVM.uploadProgress.observe(this) {
            // The value must be non-null; the !! throws otherwise.
            progressbar.progress = it!!
        }

        // A new uploaded URL means the file upload has finished, so the text record is sent next.
        // Completed steps call updateAssignment and others call submitAssignment. The description
        // is read from the sheet's EditText, which keeps its text after the sheet is dismissed.
        assignmentVM.uploadedURL.observe(this) {
            if (assignmentVM.step?.isComplete!!) {
               assignmentVM.updateAssignment(dgEtText.text.toString(),fileName,fileExtension,fileSize?.toString())
            } else {
                assignmentVM.submitAssignment(
                        dgEtText.text.toString(),
                        fileName,
                        fileExtension,
                        fileSize?.toString()
                )
            }
        }

        // An update ends here with a toast and back navigation. A first submission goes on to
        // sendPostResumeCompletion, which needs tempUploadedURL to be non-null, and the screen
        // closes later when submitAssignmentMessage arrives.
        assignmentVM.assignmentSubmitted.observe(this) {
            val isComplete = assignmentVM.step?.isComplete!!
            if (isComplete) {
                showToast(this, "Assignment Updated Successfully")
                onBackPressed()
            } else {
                assignmentVM.sendPostResumeCompletion(assignmentVM.tempUploadedURL!!)
            }

        }

        // Each message is shown as a toast and the screen is then closed.
        assignmentVM.submitAssignmentMessage.observe(this) {
            showToast(this, it)
            onBackPressed()
        }
    }

    /**
     * Builds a new sheet on every call and rebinds all dg-prefixed fields to its views. It then
     * wires the picker, the cancel and submit actions and the user header.
     */
    private fun openSubmitAssignmentDialog() {
        dialog = BottomSheetDialog(this, android.R.style.ThemeOverlay_Material_Dialog_Alert)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_assignment_submit)
        dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Show the sheet fully expanded
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                    .findViewById<View>(com.obvomex.ObvoMex.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.setCancelable(true)

        dgBtnSubmit = dialog.findViewById<View>(R.id.btnSubmit) as RobotoMediumTextView
        dgClMain = dialog.findViewById<View>(R.id.clMain) as ConstraintLayout
        dgIvCancel = dialog.findViewById<View>(R.id.ivCancel) as AppCompatImageView
        dgIvUploadIcon = dialog.findViewById<View>(R.id.ivUploadIcon) as AppCompatImageView
        dgIvTempIcon = dialog.findViewById<View>(R.id.ivTempIcon) as AppCompatImageView
        dgIvUser = dialog.findViewById<View>(R.id.ivUserPicture) as CircularImageView
        dgTvUserName = dialog.findViewById<View>(R.id.tvUserName) as TextView

        dgPbAttachment = dialog.findViewById<View>(R.id.dgPbAttachment) as ProgressBar
        AppUtils.changeIndeterminateProgressColor(this, dgPbAttachment)

        dgTvAssignmentText = dialog.findViewById<View>(R.id.tvAssignmentText) as RobotoRegularTextView
        dgTvAssignmentText.text =
                Html.fromHtml("<u>Upload type accepted: Audio, Image, PDF &amp; Video<br />(Max upload size ${PrefManager.assignMaxFileSize} MB)</u>")
        dgTvAssignmentText.paint?.isUnderlineText = true
        dgEtText = dialog.findViewById<View>(R.id.etText) as RobotoRegularEditText
        dgIvSelectedImage = dialog.findViewById<View>(R.id.ivSelectedImage) as AppCompatImageView
        iVipIcon = dialog.findViewById<View>(R.id.newdiscussion_vip_coin) as ImageView
        ivVerified = dialog.findViewById<View>(R.id.ivVerified) as ImageView
        tvUserLevel = dialog.findViewById<View>(R.id.tvUserLevel) as TextView
        tvVerified = dialog.findViewById<View>(R.id.tvVerified) as TextView
        // A tap anywhere on the sheet's main layout opens the file picker.
        dgClMain.setOnClickListener {
            preventDoubleClick(it)
            openGalleryForVideo()
        }
        // Restores the sheet to its empty state and clears the selection. The fields become empty
        // strings and 0.0 rather than null, and those values are what a later submit would pass
        // on.
        dgIvCancel.setOnClickListener {
            dgIvUploadIcon.visibility = View.VISIBLE
            dgTvAssignmentText.visibility = View.VISIBLE
            dgTvAssignmentText.text =
                    Html.fromHtml("<u>Upload type accepted: Audio, Image, PDF &amp; Video<br />(Max upload size ${PrefManager.assignMaxFileSize} MB)</u>")
            dgTvAssignmentText.paint?.isUnderlineText = true
            dgIvTempIcon.visibility = View.GONE
            dgIvTempIcon.setImageResource(0)
            dgIvSelectedImage.visibility = View.GONE
            dgIvSelectedImage.setImageResource(0)
            dgIvCancel.visibility = View.GONE
            filePath = ""
            fileName = ""
            fileSize = 0.0
            fileExtension = ""
        }

        // User details
        val mainUser: MainUser = AppSession.getInstance().mainUser
        ImageHelper.displayAvatarImage(mainUser.thumbImgUrl, dgIvUser)
        dgTvUserName.text = mainUser.displayName
        // The badge icon appears if the user is verified, tagged or validated. The text label
        // appears only for verified or tagged users, so a validated-only user sees the icon
        // without text.
        if (!mainUser.isVarifieduser && !mainUser.isTaggedUser && !mainUser.isValidatedUser) {
            ivVerified.visibility = View.GONE
            tvVerified.visibility = View.GONE
        } else {
            if (!mainUser.isVarifieduser && !mainUser.isTaggedUser) {
                tvVerified.visibility = View.GONE
            } else {
                tvVerified.visibility = View.VISIBLE
                tvVerified.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
                tvVerified.text = mainUser.getVerified_user_label(this)
            }
            AppUtils.setVerifiedDrawable(this, mainUser.verified_user_icon, ivVerified)
            ivVerified.visibility = View.VISIBLE
            ivVerified.setColorFilter(AppUtils.getObvomexPrimaryColorCms(this))
        }

        // VIP icon
        if (mainUser.isObvoMexVip) {
            if (!StringUtils.isBlank(mainUser.verified) &&
                    (mainUser.verified.equals("true", true) || mainUser.verified.equals("1", true))) {
                iVipIcon.visibility = View.GONE
            } else {
                val subscriptionControl: SubscriptionControlBean =
                        AppSession.getInstance().obvoMexClient.subscription_controls
                if (!StringUtils.isBlank(subscriptionControl.subscription_small_icon)) {
                    iVipIcon.visibility = View.VISIBLE
                    ImageHelper.displayDefaultImage(subscriptionControl.subscription_small_icon, iVipIcon)
                }
            }
        } else {
            iVipIcon.visibility = View.GONE
        }

        // User level
        if (StringUtils.isBlank(mainUser.level)) {
            tvUserLevel.visibility = View.GONE
        } else {
            val level = mainUser.level.toLowerCase()
            var strLevel = AppUtils.getSupporterLevelDisplay(level, mainUser.displayLevel)
            var subscriptionName: String = ""
            if (mainUser.isObvoMexVip) {
                val subscriptionControl: SubscriptionControlBean =
                        AppSession.getInstance().obvoMexClient.subscription_controls
                subscriptionName = subscriptionControl.subscription_program_name
                if (StringUtils.isBlank(subscriptionName)) {
                    subscriptionName = "VIP"
                }
            }
            if (AppSession.getInstance().obvoMexClient.isCoinsDisabled) {
                strLevel = subscriptionName.trim { it <= ' ' }
            } else {
                if (level == "platinum" || level == "gold" || level == "silver" || level == "bronze") {
                    strLevel = if (StringUtils.isBlank(strLevel)) subscriptionName else "$subscriptionName - $strLevel"
                }
                if (!StringUtils.isBlank(strLevel) && StringUtils.isBlank(subscriptionName)) {
                    // With no subscription name, the tier branch produced " - Gold"; cutting two
                    // characters leaves " Gold", which the trim at display turns into "Gold".
                    strLevel = strLevel.substring(2)
                }
            }
            // The label is shown only to users whose verified field is neither "true" nor "1", and
            // only when the composed text is non-empty.
            if ((StringUtils.isBlank(mainUser.verified) ||
                            !mainUser.verified.equals("true", true) && !mainUser.verified.equals("1", true)) &&
                    strLevel.isNotEmpty()) {
                tvUserLevel.visibility = View.VISIBLE
                tvUserLevel.setTextColor(AppUtils.getObvomexPrimaryColorCms(this))
                tvUserLevel.text = strLevel.trim { it <= ' ' }
            } else {
                tvUserLevel.visibility = View.GONE
            }
        }

        dgBtnSubmit.setOnClickListener {
            preventDoubleClick(it)

            // Only the description is required. The file fields go to uploadFileOnAws as they
            // stand and may be null or empty when nothing was picked.
            if (TextUtils.isEmpty(dgEtText.text)) {
                showToast(this, "Please enter description to submit")
            } else {
                dialog.dismiss()
                assignmentVM.uploadFileOnAws(filePath, fileName, fileExtension)
            }

        }

        dialog.show()

    }

    /**
     * Every URL the content tries to open is handed to AppUtils.openUrl with the application
     * context. Returning true stops the WebView from loading it itself. Being a nested rather than
     * inner class, it holds no reference to the activity.
     */
    private class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            AppUtils.openUrl(AppDelegate.getAppContext(), url, true, true, null)
            return true
        }

    }

    /**
     * An inner class, so it can call the activity's askLocation for geolocation prompts raised by
     * the page.
     */
    inner class GeoWebChromeClient : WebChromeClient() {
        override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
        ) {
            askLocation(origin, callback)
        }

        override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
        ): Boolean {
            try {
                // A page alert whose text is exactly "451" sends the EMAIL_NOT_VERIFIED broadcast
                // instead of showing a dialog. Any other text appears in a native dialog titled
                // with the app name.
                if (!StringUtils.isBlank(message) && message == "451") {
                    val intent = Intent("com.geekchat.intent.action.EMAIL_NOT_VERIFIED")
                    view.context.sendBroadcast(intent)
                } else {
                    val alert: AlertDialog =
                            AlertDialog.Builder(view.context)
                                    .setTitle(view.context.getString(R.string.app_name))
                                    .setMessage(message)
                                    .setPositiveButton(view.context.getString(R.string.button_ok), null)
                                    .create()
                    alert.show()
                    // getButton returns the button only after show(), which is why it is styled
                    // after the dialog is displayed.
                    val btn = alert.getButton(AlertDialog.BUTTON_POSITIVE)
                    if (btn != null) {
                        btn.setTextColor(AppUtils.getObvomexPrimaryColorCms(view.context))
                        btn.isAllCaps = false
                    }
                }
                // confirm() releases the page's waiting alert call, and returning true tells the
                // WebView that the alert was handled here.
                result.confirm()
            } catch (e: java.lang.Exception) {
                AndroidLogger.logException(e.message)
            }

            return true
        }

        private var isFileChooserOptionSelected = false
    }



    // Stores the size in KB and compares it in MB against the allowed maximum
    private fun checkFileSizeExceed(file: File): Boolean {
        fileSize = file.length().toDouble() / 1024
        // The stored kilobytes are divided again to get megabytes. For example, 15,728,640 bytes
        // gives 15,360 KB and then 15 MB. The file is rejected only when strictly larger than the
        // limit, so a file exactly at the limit passes.
        if (fileSize!! / 1024 > PrefManager.assignMaxFileSize) {
            return true

        }
        return false
    }

    private fun compressVideoFromGallery(videoUri: String, listener: onBackListener) {
        // The output goes to the app-specific Movies directory under the prefixed file name, so
        // picking a file with the same name again writes to the same output path.
        var file = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), fileName.toString())
        // Compression runs at medium quality and reports through the listener. Success passes the
        // output file to the caller's callback, and failure hides the attachment spinner and shows
        // a warning. Progress and cancellation are only logged.
        VideoCompressor.start(videoUri, file.toString(), object : CompressionListener {
            override fun onProgress(percent: Float) {
                Log.i("TAG", "onProgress: ")
            }

            override fun onStart() {
                //Compression start
            }

            override fun onSuccess() {
                //On Compression success

                if (TextUtils.isEmpty(file.path)) {
                    showWarningDialog("Something went wrong. Please try again.")
                }
                // The callback runs after the path check as well, so the caller always gets the
                // output file on success.
                listener.getCompressedFile(file)
            }

            override fun onFailure(failureMessage: String) {
                //On Failure
                Log.e("Video compression", "onFailure")
                dgPbAttachment.visibility = View.GONE
                showWarningDialog("Something went wrong. Please try again.")
            }

            override fun onCancelled() {
                //On Cancelled
                Log.e("Video compression", "cancelled")
            }

        }, VideoQuality.MEDIUM, false, true)
    }



    /**
     * Streams the given URL with a MediaPlayer in a non-cancelable sheet, so the cancel icon is
     * the only way to close it and free the player. Playback starts when the player is prepared.
     * The seek bar works in whole seconds, and a polling job refreshes the position once a second.
     */
    private fun openAudioPlayerDialog(fileUrl: String?) {
        val audioDialog = BottomSheetDialog(this, android.R.style.ThemeOverlay_Material_Dialog_Alert)
        audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        audioDialog.setCancelable(false)
        audioDialog.setContentView(R.layout.dialog_ecourse_music)
        audioDialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        audioDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        audioDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val ivCancel = audioDialog.findViewById<AppCompatImageView>(R.id.ivCancel)
        val tvName = audioDialog.findViewById<RobotoBoldTextView>(R.id.tvName)
        val tvAudioTotalDuration = audioDialog.findViewById<RobotoRegularTextView>(R.id.tvDuration)
        val tvAudioCurrentDuration =
                audioDialog.findViewById<RobotoRegularTextView>(R.id.tvCurrentDuration)
        val seekBar = audioDialog.findViewById<AppCompatSeekBar>(R.id.sbMusic)
        seekBar?.progressDrawable?.setColorFilter(
                Color.parseColor(PrefManager.primaryColor),
                PorterDuff.Mode.SRC_IN
        )
        seekBar?.thumb?.setColorFilter(
                Color.parseColor(PrefManager.primaryColor),
                PorterDuff.Mode.SRC_IN
        )
        val pbProgress = audioDialog.findViewById<View>(R.id.pbProgress) as ProgressBar
        val ivPlayPause = audioDialog.findViewById<AppCompatImageView>(R.id.ivPlayPause)

        AppUtils.changeIndeterminateProgressColor(this, pbProgress)
        tvName?.text = "Assignment Audio"


        val media = MediaPlayer()
        lateinit var updateJob: Job
        // prepareAsync returns at once, and preparation finishes later in the prepared listener
        // set just below.
        lifecycleScope.launch {
            media.setDataSource(fileUrl)
            media.prepareAsync()
        }
        media.setOnPreparedListener {
            ivPlayPause?.visibility = View.VISIBLE
            pbProgress.visibility = View.GONE

            // The duration is converted from milliseconds to whole seconds before formatting. For
            // example, 125,000 ms becomes 125, which is shown as "02:05".
            tvAudioTotalDuration?.text = DateUtils.formatElapsedTime((media.duration / 1000).toLong())
            // The seek bar's maximum is the length in seconds, so its progress values are seconds
            // and are multiplied by 1000 when seeking.
            seekBar?.max = (media.duration) / 1000
            it.start()
        }

        // Play Pause Audio
        if (ivPlayPause != null) {
            ivPlayPause.setOnClickListener {
                preventDoubleClick(it)
                // The tap toggles play and pause, and the icon shows the action available next.
                if (!media.isPlaying) {
                    media.start()
                    ivPlayPause.setImageDrawable(
                            ContextCompat.getDrawable(
                                    this, R.drawable.ic_pause_ciron
                            )
                    )
                    ivPlayPause.setTintColor(Color.parseColor(PrefManager.primaryColor))

                } else {
                    media.pause()
                    ivPlayPause.setImageDrawable(
                            ContextCompat.getDrawable(
                                    this, R.drawable.ic_play_ciron
                            )
                    )
                    ivPlayPause.setTintColor(Color.parseColor(PrefManager.primaryColor))
                }
            }
        }

        //seekbar listener
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player; the polling job also sets progress, and
                // those updates are ignored here.
                if (fromUser) {
                    media.seekTo((progress) * 1000)
                }
            }

            // Playback pauses while the thumb is dragged, so the position does not move under the
            // user's finger.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                ivPlayPause!!.setImageDrawable(
                        ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.ic_play_ciron
                        )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.primaryColor))
                if (media.isPlaying) {
                    media.pause()
                }
            }

            // Playback resumes on release whatever its state was before the drag, and the icon
            // switches to pause.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ivPlayPause!!.setImageDrawable(
                        ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.ic_pause_ciron
                        )
                )
                ivPlayPause.setTintColor(Color.parseColor(PrefManager.primaryColor))
                if (!media.isPlaying) {
                    media.start()
                }
            }

        })
        // At the end of the track the icon goes back to play, so the next tap restarts playback
        // through start().
        media.setOnCompletionListener {
            ivPlayPause!!.setImageDrawable(
                    ContextCompat.getDrawable(
                            applicationContext,
                            R.drawable.ic_play_ciron
                    )
            )
            ivPlayPause.setTintColor(Color.parseColor(PrefManager.primaryColor))
            if (media.isPlaying) {
                media.pause()
            }
        }

        // Keep the current position and seek bar in step with playback
        runBlocking {
            // The job is launched in its own scope rather than as a child of runBlocking, so
            // runBlocking returns right away and the loop keeps running on the main thread until
            // the job is cancelled.
            updateJob = CoroutineScope(Dispatchers.Main).launch {
                while (isActive) {
                    if (media.isPlaying) {
                        tvAudioCurrentDuration?.text =
                                DateUtils.formatElapsedTime((media.currentPosition / 1000).toLong())
                        // Progress is set in seconds to match the max set when the player was
                        // prepared.
                        seekBar.progress = media.currentPosition / 1000
                    }
                    delay(1000)
                }
            }
        }

        ivCancel!!.setOnClickListener {
            preventDoubleClick(it)
            // The job is cancelled before the player is released, because the loop calls
            // isPlaying, and MediaPlayer throws IllegalStateException when a released player is
            // queried.
            updateJob.cancel()
            if (media?.isPlaying == true) {
                media?.stop()
            }
            media?.reset()
            media?.release()
            audioDialog.dismiss()
            this.onResume()
        }
        audioDialog.show()
    }


    /**
     * Carries the compressed video file from compressVideoFromGallery back to the picker handling
     * in onActivityResult.
     */
    interface onBackListener {
        fun getCompressedFile(file: File)
    }

}
