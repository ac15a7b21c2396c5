/*
 * Keeps course-screen colours, display labels, flags and two numbers in one private
 * SharedPreferences file behind a single shared object. Either init or one of the setters that
 * take a Context must assign prefs before any other accessor runs; otherwise the lateinit read
 * throws UninitializedPropertyAccessException. Every setter writes one key and calls commit, which
 * blocks the calling thread until the write finishes. Getters return the stored value or a
 * hard-coded default, and the properties at the end re-read through those getters on every access.
 */
package com.obvomex.ObvoMex.ecourse.util

import android.content.Context
import android.content.SharedPreferences

/**
 * As an object there is one instance per process, so prefs assigned by any caller is seen by all.
 */
object
PrefManager {
    // File name for every read and write; setFromECourse spells the same name as a literal, so a
    // rename must change both places.
    private const val PREFS_NAME = "E_Course_Pref"
    private const val CMS_ID = "cms_id"
    private const val ASSIGN_MAX_FILE_SIZE = "assign_max_file_size"
    // Assigned by init and reassigned by the Context-taking setters; each assignment opens the
    // same named file, so stored values are kept across the swap.
    private lateinit var prefs: SharedPreferences
    private const val PRIMARY_COLOR = "primary_color"
    private const val BACKGROUND_COLOR = "background_color"
    private const val SUB_TEXT_COLOR = "sub_text_color"
    private const val TEXT_COLOR = "text_color"
    private const val ICON_COLOR = "icon_color"
    private const val BLACK_BOX_COLOR = "black_box_color"
    private const val COURSE_TITLE_COLOR = "course_title_color"
    private const val FROM_ECOURSE = "from_course"
    private const val COURSE_TITLE = "course_title"
    private const val AVAILABLE_COURSE_NAME = "available_course_name"
    private const val MY_COURSE_NAME = "my_course_name"
    private const val INSTRUCTOR_NAME = "instructor_name"
    private const val LESSON_NAME = "lesson_name"
    private const val STEPS_NAME = "steps_name"
    private const val IS_MY_COURSE = "is_my_course"

    // Must be called before any accessor without a Context parameter; calling it again only
    // rebinds to the same file.
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // The string is stored without any format check, and commit's Boolean result is not passed
    // back to the caller.
    fun setPrimaryColor(color: String) {
        prefs.edit().apply {
            putString(PRIMARY_COLOR, color)
            commit()
        }
    }

    // Returns the stored string, or #a6b326 when the key has never been written; the colour
    // getters below follow the same pattern with their own defaults.
    fun getPrimaryColor(): String? {
        return prefs.getString(PRIMARY_COLOR, "#a6b326")
    }

    fun setBackgroundColor(color: String) {
        prefs.edit().apply {
            putString(BACKGROUND_COLOR, color)
            commit()
        }
    }

    fun getBackgroundColor(): String? {
        return prefs.getString(BACKGROUND_COLOR, "#000000")
    }

    fun setCourseTitleColor(color: String) {
        prefs.edit().apply {
            putString(COURSE_TITLE_COLOR, color)
            commit()
        }
    }

    fun getCourseTitleColor(): String? {
        return prefs.getString(COURSE_TITLE_COLOR, "#FFFFFF")
    }

    fun setTextColor(color: String) {
        prefs.edit().apply {
            putString(TEXT_COLOR, color)
            commit()
        }
    }

    fun getTextColor(): String? {
        return prefs.getString(TEXT_COLOR, "#FFFFFF")
    }

    fun setSubTextColor(color: String) {
        prefs.edit().apply {
            putString(SUB_TEXT_COLOR, color)
            commit()
        }
    }

    fun getSubTextColor(): String? {
        return prefs.getString(SUB_TEXT_COLOR, "#FFFFFF")
    }

    fun setBlackBoxColor(color: String) {
        prefs.edit().apply {
            putString(BLACK_BOX_COLOR, color)
            commit()
        }
    }

    fun getBlackBoxColor(): String? {
        return prefs.getString(BLACK_BOX_COLOR, "#000000")
    }

    fun setIconColor(color: String) {
        prefs.edit().apply {
            putString(ICON_COLOR, color)
            commit()
        }
    }

    fun getIconColor(): String? {
        return prefs.getString(ICON_COLOR, "#FFFFFF")
    }

    fun setCourseTitle(courseTitle: String) {
        prefs.edit().apply {
            putString(COURSE_TITLE, courseTitle)
            commit()
        }
    }

    fun getCourseTitle(): String? {
        return prefs.getString(COURSE_TITLE, "")
    }

    fun setAvailableCourseTitle(availableCourseName: String) {
        prefs.edit().apply {
            putString(AVAILABLE_COURSE_NAME, availableCourseName)
            commit()
        }
    }

    fun getAvailableCourseTitle(): String? {
        // Label getters fall back to fixed English text, here Available Courses, until a setter
        // stores a replacement.
        return prefs.getString(AVAILABLE_COURSE_NAME, "Available Courses")
    }

    fun setMyCourseName(myCourseName: String) {
        prefs.edit().apply {
            putString(MY_COURSE_NAME, myCourseName)
            commit()
        }
    }

    fun getMyCourseName(): String? {
        return prefs.getString(MY_COURSE_NAME, "My Courses")
    }

    fun setInstructorName(instructorName: String) {
        prefs.edit().apply {
            putString(INSTRUCTOR_NAME, instructorName)
            commit()
        }
    }

    fun getInstructorName(): String? {
        return prefs.getString(INSTRUCTOR_NAME, "Instructors")
    }

    fun setLessonName(lessonName: String) {
        prefs.edit().apply {
            putString(LESSON_NAME, lessonName)
            commit()
        }
    }

    fun getLessonName(): String? {
        return prefs.getString(LESSON_NAME, "Lessons")
    }

    fun setStepName(stepName: String) {
        prefs.edit().apply {
            putString(STEPS_NAME, stepName)
            commit()
        }
    }

    fun getStepName(): String? {
        return prefs.getString(STEPS_NAME, "Steps")
    }

    // False until a setIsMyCourse overload has stored a value.
    fun isMyCourse(): Boolean {
        return prefs.getBoolean(IS_MY_COURSE, false)
    }

    fun setIsMyCourse(isMyCourse: Boolean) {
        prefs.edit().apply {
            putBoolean(IS_MY_COURSE, isMyCourse)
            commit()
        }
    }

    // Rebinds prefs from the given Context before writing, so it works even if init was never
    // called.
    fun setIsMyCourse(context: Context, isMyCourse: Boolean) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putBoolean(IS_MY_COURSE, isMyCourse)
            commit()
        }
    }

    // Same steps as the Context overload above: rebinds prefs, then commits the flag under the
    // same key.
    fun setIsMyCourse1(context: Context, isMyCourse: Boolean) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putBoolean(IS_MY_COURSE, isMyCourse)
            commit()
        }
    }

    fun setCMSId(cmsId: Long) {
        prefs.edit().apply {
            putLong(CMS_ID, cmsId)
            commit()
        }
    }

    // Returns -1 when no id has been stored.
    fun getCMSId(): Long {
        return prefs.getLong(CMS_ID, -1)
    }

    fun setAssignMaxFileSize(assignMaxFileSize: Int) {
        prefs.edit().apply {
            putInt(ASSIGN_MAX_FILE_SIZE, assignMaxFileSize)
            commit()
        }
    }

    // Falls back to 1 when nothing was stored.
    fun getAssignMaxFileSize(): Int {
        return prefs.getInt(ASSIGN_MAX_FILE_SIZE, 1)
    }

    // Like the Context overloads of setIsMyCourse, it rebinds prefs before writing, so it also
    // works before init.
    fun setFromECourse(context: Context, fromECourse: Boolean) {
        prefs = context.getSharedPreferences("E_Course_Pref", Context.MODE_PRIVATE)
        prefs.edit().apply {
            putBoolean(FROM_ECOURSE, fromECourse)
            commit()
        }
    }

    // Reads the flag without rebinding, so prefs must already be assigned; false when never set.
    fun fromECourse(): Boolean {
        return prefs.getBoolean(FROM_ECOURSE, false)
    }

    // The same values in property form, as the course screens read them.
    val primaryColor: String?
        @JvmName("primaryColorValue") get() = getPrimaryColor()
    // Each property re-reads SharedPreferences on every access instead of caching. @JvmName
    // renames the JVM getter because its default name, such as getBackgroundColor, would clash
    // with the function of the same signature.
    val backgroundColor: String?
        @JvmName("backgroundColorValue") get() = getBackgroundColor()
    val textColor: String?
        @JvmName("textColorValue") get() = getTextColor()
    val subTextColor: String?
        @JvmName("subTextColorValue") get() = getSubTextColor()
    val blackBoxColor: String?
        @JvmName("blackBoxColorValue") get() = getBlackBoxColor()
    val courseTitle: String?
        @JvmName("courseTitleValue") get() = getCourseTitle()
    val availableCourseTitle: String?
        @JvmName("availableCourseTitleValue") get() = getAvailableCourseTitle()
    val myCourseName: String?
        @JvmName("myCourseNameValue") get() = getMyCourseName()
    val assignMaxFileSize: Int
        @JvmName("assignMaxFileSizeValue") get() = getAssignMaxFileSize()
    // Writing this property commits through setIsMyCourse(Boolean), so prefs must be assigned; the
    // getter's default JVM name isMyCourse would clash with the function, hence the rename.
    var isMyCourse: Boolean
        @JvmName("isMyCourseValue") get() = isMyCourse()
        @JvmName("setIsMyCourseValue") set(value) = setIsMyCourse(value)
}
