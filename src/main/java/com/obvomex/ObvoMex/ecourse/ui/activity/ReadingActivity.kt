/*
 * Shows one course reading step: a header with thumbnail, title and an optional download row, plus
 * a web view that renders the step's inline HTML. onCreate builds the views and the ArticleVM
 * first. It then takes the step from the view model, or parses it from the intent's JSON extra on
 * a fresh instance, and passes it to setStepDetails. setStepDetails prepends theme style links
 * chosen by the client's content colour, substitutes user placeholders and loads the HTML against
 * the asset folder. Link taps leave the web view through HelloWebViewClient, while page alerts and
 * location requests go through GeoWebChromeClient.
 */
package com.obvomex.ObvoMex.ecourse.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.util.PrefManager
import com.obvomex.ObvoMex.ecourse.util.setBackColor
import com.obvomex.ObvoMex.ecourse.viewmodels.ArticleVM
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.StringUtils
import com.obvomex.ObvoMex.utils.logs.AndroidLogger
import kotlinx.android.synthetic.main.activity_reading.*

import java.io.File
import java.net.URL

/**
 * Relies on ECourseBaseActivity for the title, toolbar and askLocation helpers used below.
 */
class ReadingActivity : ECourseBaseActivity() {

    private lateinit var articleVM: ArticleVM
    /**
     * Placeholder tokens that may appear in the step HTML; every occurrence is swapped for the
     * user id or the email-verified flag before loading.
     */
    private val USER_ID_KEY = "kUserId#End\$#\$"
    private val EMAIL_CONFERM_KEY = "kUserConfirmed#End\$#\$"
    /**
     * Four theme stylesheet links, picked by index 0 to 3 in setStepDetails; their relative hrefs
     * resolve only because of the asset base URL used at load time.
     */
    private val mCssString: String =
        "<link rel=\"stylesheet\" href=\"css/black_bg_white_text.css\" type=\"text/css\" />\n"
    private val mCssString1: String =
        "<link rel=\"stylesheet\" href=\"css/white_bg_black_text.css\" type=\"text/css\" />\n"
    private val mCssString2: String =
        "<link rel=\"stylesheet\" href=\"css/dark_gray_bg_white_text.css\" type=\"text/css\" />\n"
    private val mCssString3: String =
        "<link rel=\"stylesheet\" href=\"css/gray_bg_white_text.css\" type=\"text/css\" />\n"
    private val gapcss: String = "<link rel=\"stylesheet\" href=\"css/gap.css\" type=\"text/css\" />\n"
    private val datecss: String = "<link rel=\"stylesheet\" href=\"https://code.jquery.com/ui/1.12.1/themes/base/jquery-ui.css\" />\n"
    /**
     * Script tags appended after the content only when a placeholder was found, so plain reading
     * content loads without them.
     */
    private val jsString =
        ("<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.7/jquery.js\"></script>\n" +
                "<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery.form/3.51/jquery.form.min.js\"></script>\n" +
                "<script src=\"https://code.jquery.com/ui/1.12.1/jquery-ui.js\"></script>\n" +
                "<script src=\"css/js_form_file.js\"></script>"
                )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading)
        initialiseView()

        // The view model survives a configuration change, so the JSON is parsed only the first
        // time and the kept step is reused after a rotation.
        if (articleVM.step == null) {
            articleVM.step = Gson().fromJson(
                intent.getStringExtra("LessonStep"),
                Available_Courses.Result.Course.Lessons.Steps::class.java
            )
        }
        val readingSickImage: String? = intent.getStringExtra("ReadingImage")
        // Throws if the extra was missing and the step is still null.
        setStepDetails(articleVM.step!!, readingSickImage)
        // Completion is posted only for the user's own courses and only while the step is not yet
        // complete, so revisits do not post again.
        if (PrefManager.isMyCourse()) {
            if (!articleVM.step?.isComplete!!) {
                articleVM.sendPostResumeCompletion()
            }
        }
    }

    private fun initialiseView() {
        setScreenTitle("Reading")
        setToolbar(false)
        setBackColor(clMain, Color.parseColor(PrefManager.getBackgroundColor()))
        setBackColor(clDownload, Color.parseColor(PrefManager.getBackgroundColor()))
        // Must run before onCreate reads articleVM, since the lateinit property is unset until
        // here.
        articleVM = ViewModelProvider(this).get(ArticleVM::class.java)

        val settings = webview.getSettings()
        if (webview != null) {
            settings.textZoom = 95
        }
        settings.javaScriptEnabled = true
        settings.setPluginState(WebSettings.PluginState.ON)
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setGeolocationEnabled(true)
        // Cache clearing and mixed-content mode apply only on API 21 and above; compatibility mode
        // lets https pages load some http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.clearCache(false)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webview.getSettings().javaScriptCanOpenWindowsAutomatically = true
        // Both clients are installed before any content loads, so the first link tap and the first
        // alert are already handled.
        webview.setWebViewClient(HelloWebViewClient())
        webview.setWebChromeClient(GeoWebChromeClient())
    }

    private fun setStepDetails(
        steps: Available_Courses.Result.Course.Lessons.Steps,
        readingSickImage: String?
    ) {
        try {

            Glide.with(this).load(readingSickImage).into(ivStepThumbnail)
            tvStepName.setText(steps.title)
            tvStepName.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            tvDownloadText.setTextColor(Color.parseColor(PrefManager.getTextColor()))
            viewD.setBackgroundColor(Color.parseColor(PrefManager.getPrimaryColor()))

            // A null, empty or whitespace pdf hides the download row; the click listener below is
            // still attached but cannot be reached.
            if(steps.pdf.isNullOrBlank()){
                clDownload.visibility = View.GONE
            }else{
                clDownload.visibility = View.VISIBLE
                // Shows the file name without its extension, e.g. a URL whose file part is
                // /files/guide.pdf displays guide; a malformed URL throws and is caught by the
                // outer handler.
                tvArticleName.setText(File(URL(steps.pdf).file).nameWithoutExtension)
                tvArticleName.setTextColor(Color.parseColor(PrefManager.getSubTextColor()))

            }

            // Opens the pdf through an embedded web document viewer, encoding the URL while
            // leaving colons and slashes unescaped.
            clDownload.setOnClickListener {
                AppUtils.openUrl(AppDelegate.getAppContext(),
                    "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(steps.pdf, ":/"),true,true,null
                )
            }

            val stepInternalHtml: String? = steps.internal_content
            var html = ""

            // With empty internal content nothing is loaded and the web view stays blank.
            if (!TextUtils.isEmpty(stepInternalHtml)) {
                var color: Int = 0

                // Picks the stylesheet and a matching background; e.g. value 2 prepends the dark
                // gray css and sets #2b2b2b, and any value outside 0 to 3 falls back to the same
                // choice as 0.
                when (AppSession.getInstance().obvoMexClient.internal_content_color) {
                    0 -> {
                        html = "$mCssString$gapcss$datecss$stepInternalHtml";
                        color = Color.parseColor("#000000")
                    }
                    1 -> {
                        html =
                            "$mCssString1$gapcss$datecss$stepInternalHtml";
                        color = Color.parseColor("#ffffff")
                    }
                    2 -> {
                        html =
                            "$mCssString2$gapcss$datecss$stepInternalHtml";
                        color = Color.parseColor("#2b2b2b")
                    }
                    3 -> {
                        html =
                            "$mCssString3$gapcss$datecss$stepInternalHtml";
                        color = Color.parseColor("#585858")
                    }
                    else -> {
                        html = "$mCssString$gapcss$datecss$stepInternalHtml";
                        color = Color.parseColor("#000000")
                    }

                }

                // Colours the view itself so any area outside the rendered page matches the theme.
                webview.setBackgroundColor(color)
                val mainUser = AppSession.getInstance().mainUser
                val userId = mainUser.id
                // Fill the user placeholders in the content and attach the form scripts
                if (html.contains(USER_ID_KEY) || html.contains(EMAIL_CONFERM_KEY)) {
                    // replace changes every occurrence; when only the email token is present this
                    // step leaves the HTML unchanged.
                    html =
                        html.replace(USER_ID_KEY, userId)

                    // The flag is written as the literal text true or false for the page script to
                    // read.
                    if (html.contains(EMAIL_CONFERM_KEY)) {
                        var s1 = "false";
                        val mainUser = AppSession.getInstance().mainUser;
                        if (mainUser.isEmailVerified) {
                            s1 ="true"
                        } else {
                            s1 ="false"
                        }
                        html = html.replace(EMAIL_CONFERM_KEY, s1)
                    }

                    html += jsString

                }

                // The asset base URL lets the relative css and js paths load from the app's
                // assets; an empty string is passed as the history URL.
                webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "")
            }
        } catch (e: Exception) {
            // Any failure while filling the header or content, such as a bad colour string or a
            // malformed pdf URL, is only logged and leaves the screen partly filled.
            Log.i("TAG", "setReadingStep: " + e.message)
        }
    }


    /**
     * Returning true after handing the URL to AppUtils means no link navigates inside the web
     * view; every tapped link opens outside it.
     */
    class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            AppUtils.openUrl(AppDelegate.getAppContext(), url,true,true,null)
            return true
        }
    }
    /**
     * Declared inner so it can call the activity's askLocation.
     */
    inner class GeoWebChromeClient : WebChromeClient() {

        private var isFileChooserOptionSelected:Boolean=false

        /**
         * Hands the origin and callback on; the page gets an answer only once askLocation invokes
         * that callback.
         */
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
                // An alert whose text is exactly 451 is treated as a signal and not shown: a
                // broadcast tells the app that the user's email is not verified.
                if (!StringUtils.isBlank(message) && message == "451") {
                    view.context.sendBroadcast(Intent("com.geekchat.intent.action.EMAIL_NOT_VERIFIED"))
                } else {

                    val ad: AlertDialog = AlertDialog.Builder(view.context)
                        .setTitle(view.context.getString(R.string.app_name))
                        .setMessage(message)
                        .setPositiveButton(
                            view.context.getString(R.string.button_ok), null
                        )
                        .create()
                    ad.show()
                    // The button exists only after show, so it is styled afterwards; the null
                    // check covers a dialog without it.
                    val positiveBtn: Button? =
                        ad.getButton(AlertDialog.BUTTON_POSITIVE)
                    if (positiveBtn != null) {
                        positiveBtn.setTextColor(
                            AppUtils.getObvomexPrimaryColorCms(
                                view.context
                            )
                        )
                        positiveBtn.setAllCaps(false)
                    }
                }
                // Confirming right away unblocks the page script without waiting for the user to
                // close the dialog.
                result.confirm()
            } catch (ex: Exception) {
                AndroidLogger.logException(ex.message)
            }
            // Returning true tells the web view the alert was handled here, so its default alert
            // dialog is never shown.
            return true
        }
    }

}
