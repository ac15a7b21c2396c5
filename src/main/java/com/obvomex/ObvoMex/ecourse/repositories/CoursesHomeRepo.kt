/*
 * Thin repository that forwards each course request as a single suspend call to one of two
 * ApiService instances and hands back the Retrofit Response unchanged. Catalogue, category and
 * course-detail lookups go to the ObvoMex service; enrolment, lesson steps, progress, assignments
 * and quizzes go to TAMM. No response is parsed, cached or retried here, so callers must check
 * both the Response status and the body themselves. The two service references are the only shared
 * state, and every method returns null when the service it uses is null.
 */
package com.obvomex.ObvoMex.ecourse.repositories

import com.google.gson.JsonObject
import com.obvomex.ObvoMex.ecourse.api.ApiClient
import com.obvomex.ObvoMex.ecourse.api.ApiService
import com.obvomex.ObvoMex.ecourse.model.AssignmentSubmit
import com.obvomex.ObvoMex.ecourse.model.Available_Courses
import com.obvomex.ObvoMex.ecourse.model.Course_Categories
import com.obvomex.ObvoMex.ecourse.model.LessonIDObj
import com.obvomex.ObvoMex.ecourse.model.MyCourseGroupItemLesson
import com.obvomex.ObvoMex.ecourse.model.ResumeCompleteRes
import com.obvomex.ObvoMex.ecourse.model.StepIDObj
import com.obvomex.ObvoMex.ecourse.model.SubmitQuizAnswer
import retrofit2.Response

/**
 * As a Kotlin object this is one process-wide instance; both service vars are public and mutable,
 * so reassigning one changes the endpoint for every caller at once.
 */
object CoursesHomeRepo {
    /**
     * Read once, when this object is first used. A later change to ApiClient.apiServiceObvoMex is
     * not seen here unless this var is reassigned.
     */
    var apiServiceObvoMex: ApiService? = ApiClient.apiServiceObvoMex
    /**
     * Enrolment, progress, assignment and quiz calls go through this service; catalogue and course
     * lookups use apiServiceObvoMex.
     */
    var apiServiceTAMM: ApiService? = ApiClient.apiServiceTAMM

    suspend fun getAllCategoryCourses(courseCat:String?,page:Int?,pageSize:Int?,sortBy:String?): Response<Available_Courses?>?
    {

        // A null result here means apiServiceObvoMex is null and no request was sent, which is
        // different from a Response carrying an HTTP error or a null body.
        return apiServiceObvoMex?.getAvailableCourses(courseCat, page, pageSize, sortBy)

    }


    suspend fun getAllCategories(lang:String?): Response<Course_Categories?>?
    {
        return apiServiceObvoMex?.getCourseCategories(lang)
    }

    /**
     * Returns only the Result part rather than a whole Available_Courses, the same shape
     * getMyCourses returns.
     */
    suspend fun getCategoryWiseCourse(categoryId:String?,page:Int?,pageSize:Int?,sortBy:String?): Response<Available_Courses.Result?>?
    {
        return apiServiceObvoMex?.getCategoryWiseCourse(categoryId, page, pageSize, sortBy)
    }

    suspend fun getCourseDetail(courseId:Int?,language:String?): Response<Available_Courses.Result.Course?>?
    {
        return apiServiceObvoMex?.getCourseDetails(courseId,language)
    }

    /**
     * Unlike the other lesson lookups, this one goes to TAMM, not ObvoMex.
     */
    suspend fun getTAMMLessonDetail(lessonId:Int?): Response<MyCourseGroupItemLesson?>?
    {
        return apiServiceTAMM?.getTAMMLessonDetail(lessonId)
    }

    suspend fun getLessonsDetail(
        courseId: Int?,
        lang: String?
    ): Response<Available_Courses.Result.Course.Lessons?>? {
        return apiServiceObvoMex?.getLessonsDetails(courseId, lang)
    }

    /**
     * lessonId is a non-null Int, unlike most ids here, and the body type is a non-null list, so
     * callers only null-check the Response and the service.
     */
    suspend fun getLessonsStepDetail(lessonId:Int): Response<List<ResumeCompleteRes>>?
    {
        return apiServiceTAMM?.getLessonsStepDetails(lessonId)
    }

    suspend fun submitAssignment(Model: AssignmentSubmit): Response<JsonObject?>? {
        return apiServiceTAMM?.submitAssignment(Model)
    }

    /**
     * Same payload type as submitAssignment, plus the id of the assignment to change.
     */
    suspend fun updateAssignment(Model: AssignmentSubmit,assignmentId:Int): Response<JsonObject?>? {
        return apiServiceTAMM?.updateAssignment(Model,assignmentId)
    }

    suspend fun sendPostResumeCompletion(
        course_id: Int,
        lesson_id: Int,
        lesson_step_id: Int,
        completion_status: Int,
        read_from: String?,
        reference_id: String?,
        progress_duration: String?
    ): Response<ResumeCompleteRes?>?
    {
        // Arguments are passed by position; the four Ints share a type, so swapping any two of
        // them would still compile and silently send the wrong values.
        return apiServiceTAMM?.sendResumeCompletion(course_id, lesson_id , lesson_step_id , completion_status , read_from , reference_id , progress_duration  )
    }

    suspend fun getMyCourses(user_id:String?,langCode:String?,userType:Int?): Response<Available_Courses.Result?>?
    {
        return apiServiceTAMM?.getMyCourses(user_id,langCode,userType)
    }

    suspend fun setUserCourseEnroll(user_id:String?,courseId:Int?,status:Int,currentPlanId:Int?,currentPlanDesc:String?,userName:String?): Response<Available_Courses.Result.Course?>?
    {
        return apiServiceTAMM?.setUserCourseEnroll(user_id,courseId,status,currentPlanId,currentPlanDesc,userName)
    }

    suspend fun submitQuizAnswer(quizId:Int,op_ids:String?,lesson_question_id:Int,course_id:Int,lesson_id:Int,user_id:String?): Response<SubmitQuizAnswer?>?
    {
        // The same positional risk applies here: quizId, lesson_question_id, course_id and
        // lesson_id are all Ints.
        return apiServiceTAMM?.submitQuizAnswer(quizId,op_ids,lesson_question_id,course_id,lesson_id,user_id)
    }

    /**
     * Takes an enrolment id rather than a course id.
     */
    suspend fun setStartCourse(enrollId:Int): Response<JsonObject?>? {
        return apiServiceTAMM?.setStartCourse(enrollId)
    }

    suspend fun setCourseLessonOnTamm(obj:LessonIDObj): Response<JsonObject?>? {
        return apiServiceTAMM?.setCourseLessonsOnTamm(obj)
    }

    suspend fun setLessonStepOnTamm(obj:StepIDObj): Response<ResumeCompleteRes?>? {
        return apiServiceTAMM?.setLessonStepOnTamm(obj)
    }

}
