/*
 * Holds a paged course listing as a tree of nested data classes: each result groups courses under
 * a category, each course holds lessons, each lesson holds steps, and quiz steps hold questions
 * with their options. Each result also keeps a flat list of enrollment records next to its courses
 * rather than inside them. Most properties are read-only, but progress fields such as completion
 * flags, resume positions, selected options and submitted answers are var, so they can be changed
 * in place. Properties with defaults may be left out when constructing an instance; all others
 * must be passed.
 */
package com.obvomex.ObvoMex.ecourse.model

import com.obvomex.ObvoMex.api.model.response.DigitalPurchase
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItemAccess

/**
 * Root of the tree; its next_page is a separate value from the next_page on each Result, and
 * nothing here computes or checks either one.
 */
data class Available_Courses (
    val next_page: Int,
    val results: List<Result>,
    val theme_info: ThemeInfo
){
    /**
     * One category group; category_id and enrolled_courses are var, so they can be reassigned
     * after construction, while courses stays fixed.
     */
    data class Result(
        val next_page: Int,
        val type: String,
        var category_id: Int,
        val category_name: String,
        val courses: List<Course>,
        val theme_info: ThemeInfo,
        var enrolled_courses : List<EnrolledCourses>,
    ) {
        /**
         * Only start_date (empty string), access and user_course_id (null), total_lessons (0) and
         * skip_lessons (true) have defaults; total_lesson has no default and must always be given,
         * even though total_lessons can be omitted.
         */
        data class Course(
            val id: Int,
            val title: String,
            val caption: String,
            val hide_title: Boolean,
            var start_date : String? = "",
            val users_allowed_to_enroll: Int,
            val feed_id: Int,
            val images: Images,
            val cta_button_text: String,
            val cta_button_url: String,
            val open_externally_on_ios: Boolean,
            val open_externally_on_android: Boolean,
            var access : NewsFeedItemAccess? = null,
            val seperate_from_lock: Boolean,
            val digital_purchase_data: DigitalPurchase,
            val donation_lock_data: DonationLockData,
            val instructors: List<Instructors>,
            val lessons : List<Lessons>,
            val theme_info : ThemeInfo,
            var user_course_id : Int? = null,
            val total_lesson : Int,
            val total_lessons : Int = 0,
            val completed_lesson : Int,
            var completed_date : String,
            val completed_per : Double,
            var started : Boolean,
            var skip_lessons : Boolean? = true
        ) {
            /**
             * Describes the donation options for a course: fixed_amounts gives preset values, and
             * the two enable flags turn preset and custom amounts on or off. The custom cap
             * max_custom_value_amt is an Int, while each preset value is a Double.
             */
            data class DonationLockData(
                val id: Int,
                val name: String,
                val description: String,
                val available_in_android: Boolean,
                val available_in_web: Boolean,
                val available_in_ios: Boolean,
                val cta_text: String,
                val enable_custom_value: Boolean,
                val enable_predefined_values: Boolean,
                val fixed_amounts: List<FixedAmounts>,
                val max_custom_value_amt: Int
            ) {
                /**
                 * A preset amount with its own id; value is a Double, so fractional amounts such
                 * as 4.5 can be held.
                 */
                data class FixedAmounts(
                    val id: Int,
                    val value: Double
                )
            }

            /**
             * course_lesson_id defaults to 0, and is_enabled and is_completed default to false;
             * completed_at is nullable but has no default, so a caller must pass it, even as null.
             */
            data class Lessons(
                val id: Int,
                val title: String,
                val description: String,
                val is_enabled: Boolean = false,
                val skip_steps: Boolean,
                val free: Boolean,
                val thumbnail: String,
                val instructors: List<Instructors>,
                val steps: List<Steps>,
                var course_lesson_id: Int = 0,
                var lesson_id: Int,
                var user_course_id: Int,
                var feed_id: Int,
                var is_completed: Boolean = false,
                var completed_at : String?,
                val theme_info: ThemeInfo,
                var total_steps : Int,
                var completed_steps : Int


            ) {
                /**
                 * resume_duration, position and feed_id are nullable yet default to 0, so null
                 * only appears when passed explicitly; quiz_answers and submitted_assign start as
                 * null until set.
                 */
                data class Steps(
                    val id: Int,
                    val title: String,
                    val type: String,
                    val is_enabled: Boolean = false,
                    val audio_file: String,
                    val audio_url: String,
                    val duration: Int,
                    val description: String,
                    val url: String,
                    val player: Int,
                    val embed_code: String,
                    val thumbnail: String,
                    var feed_id : Int? = 0,
                    val instructor_email: String,
                    val instructor_name: String,
                    val pdf: String,
                    val image: String,
                    var lesson_step_id: Int = 0,
                    val internal_content: String,
                    val caption: String,
                    val images: Images,
                    var  community_id : Int = 0,
                    var resume_duration : Int? = 0,
                    var position: Int? = 0,
                    var resumed: Boolean = false,
                    var isComplete: Boolean = false,
                    var completed_at : String? = "",

                    val questions: List<Questions>,
                    var quiz_answers: List<QuizAnswer>? = null,
                    var submitted_assign : SubmittedAssign? = null



                ) {
                    /**
                     * selectedOption is a non-null var, so every question needs an option at
                     * construction and can later be reassigned to another one.
                     */
                    data class Questions(
                        val id: Int,
                        val title: String,
                        val image: String,
                        val alt_tag: String,
                        val options: List<Options>,
                        var selectedOption: Options


                        ) {
                        /**
                         * The correct flag marks an option as a right answer.
                         */
                        data class Options(
                            val id: Int,
                            val description: String,
                            val correct: Boolean,
                            val image: String,
                            val alt_tag: String
                        )
                    }
                }

            }

        }
        /**
         * A course_id, user_course_id and started flag for one enrollment, kept beside
         * Result.courses rather than nested in a Course.
         */
        data class EnrolledCourses(
            val course_id : Int,
            val user_course_id: Int,
            val started : Boolean
        )
    }
}
