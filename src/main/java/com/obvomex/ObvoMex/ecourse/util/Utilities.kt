package com.obvomex.ObvoMex.ecourse.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.provider.OpenableColumns
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.ecourse.model.Instructors
import com.obvomex.ObvoMex.ecourse.model.ThemeInfo
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates, times and sizes as the course screens show them and the course server takes them.
 */
object Utilities {

    /** The file types an assignment may carry: the ones its type (Pdf, Audio, Video, Image) is read from. */
    private val ASSIGNMENT_EXTENSIONS = setOf("pdf", "mp3", "mp4", "jpg", "jpeg", "png")

    /** Now, as the server records when a step was completed. */
    fun getCurrentTime(): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Date())
    }

    private fun parseDay(date: String?): Date? {
        if (date == null || date.length < 10) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10))
        } catch (e: ParseException) {
            null
        }
    }

    /** A server date ("2024-01-15" or a timestamp) as "15 Jan 2024"; one already so formatted stays as it is; empty when there is none. */
    fun getFormattedDate(date: String?): String {
        if (date != null && date.matches(Regex("\\d{2} [A-Z][a-z]{2} \\d{4}"))) return date
        return parseDay(date)?.let { SimpleDateFormat("dd MMM yyyy", Locale.US).format(it) } ?: ""
    }

    /** True while the date is still to come (a course that starts later). */
    fun compareDates(date: String): Boolean {
        val day = parseDay(date) ?: return false
        return day.after(parseDay(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())))
    }

    /** A submission's time ("2024-02-03T10:00:00.000Z") as "03 Feb 2024, 10:00" in the phone's zone. */
    fun getAssignmentCompleteDate(date: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return try {
            SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US).format(parser.parse(date.take(19))!!)
        } catch (e: ParseException) {
            getFormattedDate(date)
        }
    }

    /** Keeps the course's theme (colours, section names, upload limit) for every course screen. */
    fun setPreferences(context: Context, themeInfo: ThemeInfo) {
        PrefManager.init(context)
        themeInfo.text_color?.let { PrefManager.setTextColor(it) }
        themeInfo.sub_text_color?.let { PrefManager.setSubTextColor(it) }
        themeInfo.course_title_color?.let { PrefManager.setCourseTitleColor(it) }
        themeInfo.icon_color?.let { PrefManager.setIconColor(it) }
        themeInfo.box_bg_color?.let { PrefManager.setBlackBoxColor(it) }
        themeInfo.course_title?.let { PrefManager.setCourseTitle(it) }
        themeInfo.available_course_name?.let { PrefManager.setAvailableCourseTitle(it) }
        themeInfo.my_course_name?.let { PrefManager.setMyCourseName(it) }
        themeInfo.instructor_name?.let { PrefManager.setInstructorName(it) }
        themeInfo.lesson_name?.let { PrefManager.setLessonName(it) }
        themeInfo.steps_name?.let { PrefManager.setStepName(it) }
        PrefManager.setAssignMaxFileSize(themeInfo.assign_max_file_size)
    }

    fun convertDpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /** A progress bar's drawing: grey track, progress in the course's primary colour. */
    fun createDrawable(): Drawable {
        val track = GradientDrawable().apply { cornerRadius = 8f; setColor(Color.GRAY) }
        val bar = GradientDrawable().apply { cornerRadius = 8f; setColor(Color.parseColor(PrefManager.getPrimaryColor())) }
        return LayerDrawable(arrayOf(track, ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
            setId(0, android.R.id.background)
            setId(1, android.R.id.progress)
        }
    }

    /** The instructor's card; enrolled students also get the address to write to. */
    fun openInstructorInfoDialog(context: Context, instructor: Instructors, showContact: Boolean) {
        val text = listOfNotNull(instructor.title, instructor.bio, if (showContact) instructor.email else null)
            .filter { it.isNotBlank() }.joinToString("\n\n")
        AlertDialog.Builder(context).setTitle(instructor.name).setMessage(text)
            .setPositiveButton(R.string.button_ok, null).show()
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    fun stringForTime(timeMs: Int): String = stringForTime(timeMs.toLong())

    fun stringForTime(timeMs: Long): String {
        val total = timeMs / 1000
        val hours = total / 3600
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, total / 60 % 60, total % 60)
        else String.format(Locale.US, "%d:%02d", total / 60, total % 60)
    }

    fun getMiliSecFromSec(seconds: Int): Long = seconds * 1000L

    fun getSecFromMiliSec(milliseconds: Int): Int = milliseconds / 1000

    fun getSecFromMiliSec(milliseconds: Long): Int = (milliseconds / 1000).toInt()

    /** Copies a picked document into the app's cache, under its own name, so it can be read as a file. */
    fun createFileFromContentUri(context: Context, uri: Uri): File {
        var name = uri.lastPathSegment?.substringAfterLast('/') ?: "attachment"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0).substringAfterLast('/')
        }
        val file = File(context.cacheDir, name)
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    fun acceptExtension(fileName: String): Boolean {
        return fileName.substringAfterLast('.', "").toLowerCase(Locale.US) in ASSIGNMENT_EXTENSIONS
    }
}
