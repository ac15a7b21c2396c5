/*
 * Declares the HTTP endpoints for the course feature: listings and categories, enrolment, lesson
 * and step progress, quiz answers and assignments. Paths are relative, so each resolves under the
 * base URL of whichever Retrofit instance creates the interface. Suspend methods return Response,
 * so callers read the status code and error body rather than catching an HTTP exception.
 * getCheckCourseStatus alone returns a Call, which does nothing until the caller executes or
 * enqueues it. Form-encoded methods send bracketed keys such as user_course[course_id], and a null
 * @Query or @Field argument is left out of the request.
 */
package com.obvomex.ObvoMex.ecourse.api

import com.google.gson.JsonObject
import com.obvomex.ObvoMex.ecourse.model.AssignmentSubmit
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.CourseStatus
import com.obvomex.ObvoMex.ecourse.model.Course_Categories
import com.obvomex.ObvoMex.ecourse.model.LessonIDObj
import com.obvomex.ObvoMex.ecourse.model.MyCourseGroupItemLesson
import com.obvomex.ObvoMex.ecourse.model.ResumeCompleteRes
import com.obvomex.ObvoMex.ecourse.model.StepIDObj
import com.obvomex.ObvoMex.ecourse.model.SubmitQuizAnswer
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * getAvailableCourses and getCategoryWiseCourse call the same URL with the same query
     * parameters. They differ only in the type Gson parses the body into: the whole
     * Available_Courses here, or its nested Result in the next method. With categoryId and
     * SearchBox both null, only oauth_token and page are sent.
     */
    @GET("v3/courses")
    suspend fun getAvailableCourses(
        @Query("oauth_token") oauthToken: String?,
        @Query("page") page: Int?,
        @Query("category_id") categoryId: Int?,
        @Query("search") SearchBox: String?
    ): Response<Available_Courses?>?

    @GET("v3/courses")
    suspend fun getCategoryWiseCourse(
        @Query("oauth_token") oauthToken: String?,
        @Query("page") page: Int?,
        @Query("category_id") categoryId: Int?,
        @Query("search") SearchBox: String?
    ): Response<Available_Courses.Result?>?

    @GET("v3/course_categories")
    suspend fun getCourseCategories(
        @Query("oauth_token") oauthToken: String?,
    ): Response<Course_Categories?>?

    @GET("v3/courses/{id}")
    suspend fun getCourseDetails(
        @Path("id") id: Int?,
        @Query("oauth_token") oauthToken: String?
    ): Response<Available_Courses.Result.Course?>?

    @GET("v3/user_courses")
    suspend fun getMyCourses(
        @Query("type") type: String?,
        @Query("search") SearchBox: String?,
        @Query("page") page: Int?,
    ): Response<Available_Courses.Result?>?

    @POST("v3/user_courses/{id}/start_course")
    suspend fun setStartCourse(
        @Path("id") id: Int?,
    ): Response<JsonObject?>?

    @Headers("Content-Type: application/json")
    @POST("v3/course_lessons")
    suspend fun setCourseLessonsOnTamm(
        @Body lessonIdObj: LessonIDObj
    ): Response<JsonObject?>?

    @Headers("Content-Type: application/json")
    @POST("v3/lesson_steps")
    suspend fun setLessonStepOnTamm(
        @Body stepIDObj: StepIDObj,
    ): Response<ResumeCompleteRes?>?

    @GET("v3/course_lessons")
    suspend fun getTAMMLessonDetail(
        @Query("user_course_id") userCourseId: Int?,
    ): Response<MyCourseGroupItemLesson?>?

    @GET("v3/lessons/{id}")
    suspend fun getLessonsDetails(
        @Path("id") id: Int?,
        @Query("oauth_token") oauthToken: String?,
    ): Response<Available_Courses.Result.Course.Lessons?>?

    @GET("v3/user_courses/{id}")
    fun getCheckCourseStatus(
        @Path("id") id: String
    ): Call<CourseStatus?>?

    @FormUrlEncoded
    @POST("v3/user_courses")
    suspend fun setUserCourseEnroll(
        @Field("user_course[community_id]") params: String?,
        @Field("user_course[feed_id]") feedId: Int?,
        @Field("user_course[course_id]") courseId: Int,
        @Field("user_course[completed_lesson]") completedLesson: Int?,
        @Field("user_course[start_date]") startDate: String?,
        @Field("user_course[title]") title: String?,
    ): Response<Available_Courses.Result.Course?>?

    @GET("v3/lesson_steps")
    suspend fun getLessonsStepDetails(
        @Query("course_lesson_id") courseLessonId: Int?
    ): Response<List<ResumeCompleteRes>>

    /**
     * Updates one lesson step by id with form fields. resumed and is_completed are always sent as
     * integers, while resume_duration, the two assignment fields and completed_at are dropped when
     * null, so a plain resume call can omit the assignment data. The split key strings are
     * compile-time constants joined into lesson_step[assignment_url] and
     * lesson_step[assignment_type]. The reply is parsed as ResumeCompleteRes, the same type
     * getLessonsStepDetails returns as a list.
     */
    @FormUrlEncoded
    @PUT("v3/lesson_steps/{id}")
    suspend fun sendResumeCompletion(
        @Path("id") id: Int,
        @Field("lesson_step[resumed]") params: Int,
        @Field("lesson_step[resume_duration]") params1: Int?,
        @Field("lesson_step[is_completed]") params2: Int,
        @Field("lesson_step[assignment_"+"url]") params3: String?,
        @Field("lesson_step[assignment_"+"type]") assignment_type: String?,
        @Field("lesson_step[completed_at]") params4: String?
    ): Response<ResumeCompleteRes?>?

    @FormUrlEncoded
    @POST("v3/quiz_answers")
    suspend fun submitQuizAnswer(
        @Field("quiz_answer[feed_id]") feedId: Int,
        @Field("quiz_answer[community_id]") params: String?,
        @Field("quiz_answer[question_id]") questionId: Int,
        @Field("quiz_answer[selected_option_id]") selectedOptionId: Int,
        @Field("quiz_answer[content_id]") contentId: Int,
        @Field("quiz_answer[content_type]") contentType: String?
    ): Response<SubmitQuizAnswer?>?

    @Headers("Content-Type: application/json")
    @PUT("v3/assignments/{id}")
    suspend fun updateAssignment(
        @Body assignment: AssignmentSubmit,
        @Path("id") id: Int
    ): Response<JsonObject?>?

    @POST("v3/assignments")
    @Headers("Content-Type: application/json")
    suspend fun submitAssignment(@Body assignment: AssignmentSubmit
    ): Response<JsonObject?>?

}
