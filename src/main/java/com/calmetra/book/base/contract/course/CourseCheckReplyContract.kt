/*
 * Defines the contract for replying on a course. The Presenter loads a course's detail and sends a
 * reply that can carry photos or a video URL. The View receives the detail, loading text and the
 * outcome of the reply.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseDetailBean

interface CourseCheckReplyContract {

    interface View : BaseView {

        fun showCourseDetail(courseDetail: CourseDetailBean)

        fun showLoadingText(loadingText: String)
        /**
         * 回复成功
         */
        fun replySuccess(commentId: String, mediaTypeID: String, mediaSources: List<String>)

        /**
         * A failed reply carries no data. A successful one returns the new comment id, a media
         * type id and the media sources.
         */
        fun replyFail()
    }


    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCourseDetail(recordCourseGuid: String)


        /**
         * photoList and videoUrl are nullable, so a reply with text alone can pass null for both.
         */
        abstract fun reply(courseId: String, videoId: String, questionId: String, content: String, photoList: List<String>?, videoUrl: String?)
    }
}
