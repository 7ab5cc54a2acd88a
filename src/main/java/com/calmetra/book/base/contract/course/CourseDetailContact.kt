/*
 * Defines the contract for the course detail screen. The Presenter has requests for permission and
 * course details, comments, collecting, sharing, praise, video heat, playback authorization and
 * study-time logs. The View has callbacks that carry those results. The comment list has a plain
 * request and a "More" request, both keyed by recordCourseGuid, and the View has a matching plain
 * and "More" callback.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseCommentBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CourseInfoBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.bean.course.Video

interface CourseDetailContact {

    /**
     * Collect and praise states arrive as nullable Int values, not Boolean, so the View has to
     * handle null as well as each numeric value. praiseSuccess and cancelPraiseSuccess get only a
     * commentId, so the View finds the affected comment by that id. The comment lists are nullable
     * MutableLists, so a null list must be handled separately from an empty one.
     */
    interface View : BaseView {

        /**
         * 展示课程详情
         */
        fun showCourseDetail(courseDetail: CourseDetailBean)

        /**
         * 展示评论列表
         */
        fun showCommentList(courseList: MutableList<CourseCommentBean>?)

        /**
         * 展示更多评论列表
         */
        fun showMoreCommentList(courseList: MutableList<CourseCommentBean>?)

        /**
         * 改变收藏状态
         */
        fun changeCollectState(isCollected: Int?)

        /**
         * 评论成功
         */
        fun addCommentSuccess(commentId: String)

        /**
         * 分享到app
         */
        fun share(shareUrl: String)

        /**
         * 分享到班级圈
         */
        fun shareToWatch(shareUrl: String, videoName: String)

        /**
         * 播放视频
         */
        fun playVideo(playAuth: PlayAuthBean)

        /**
         * 权限请求结果
         */
        fun showCoursePermission(coursePermissionBean: CoursePermissionBean)

        /**
         * 快速点赞成功
         */
        fun changePraiseState(isPraise: Int?)

        /**
         * 查看视频点赞状态
         */
        fun showPraiseState(isPraise: Int?)

        /**
         * 点赞评论成功
         */
        fun praiseSuccess(commentId: String)

        /**
         * 取消点赞评论成功
         */
        fun cancelPraiseSuccess(commentId: String)

        /**
         * 更新课程信息
         */
        fun updateCourseInfo(courseInfoBean: CourseInfoBean)
    }


    /**
     * The course is named in two ways. getPermissionAndCourse, the comment calls and addComment
     * take recordCourseGuid, while collecting, praising the video and addShareToWatch take
     * courseId. Praising or un-praising a comment also needs recordCourseGuid next to commentId.
     * getVideoAuthToPlay takes a whole Video object, not an id. The startTime of addStudyTimeLog
     * is nullable.
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * 获取课程视频播放权限
         */
        abstract fun getVideoAuthToPlay(courseId: String, video: Video)

        /**
         * 获取权限及课程详情信息
         */
        abstract fun getPermissionAndCourse(recordCourseGuid: String)

        /**
         * 获取视频点赞状态
         */
        abstract fun getVideoPraiseStatus(courseId: String, videoInfoId: String)

        /**
         * 获取评论列表
         */
        abstract fun getCommentList(recordCourseGuid: String)

        /**
         * 获取更多评论列表
         */
        abstract fun getMoreCommentList(recordCourseGuid: String)

        /**
         * 收藏课程
         */
        abstract fun collect(courseId: String)

        /**
         * 取消收藏课程
         */
        abstract fun cancelCollect(courseId: String)

        /**
         * 添加评论
         */
        abstract fun addComment(recordCourseGuid: String, content: String)

        /**
         * 获取分享链接
         */
        abstract fun getShareInfo(videoInfoId: String, recordId: String)

        /**
         * 获取分享到班级圈的链接
         */
        abstract fun addShareToWatch(courseId: String, videoInfoId: String, videoName: String)

        /**
         * 添加课程热度
         */
        abstract fun addVideoHeat(videoInfoId: String)

        /**
         * 点赞课程
         */
        abstract fun praiseVideo(courseId: String, videoInfoId: String)

        /**
         * 取消点赞课程
         */
        abstract fun cancelPraiseVideo(courseId: String, videoInfoId: String)

        /**
         * 点赞评论
         *
         * @param commentId 评论id
         */
        abstract fun praiseComment(commentId: String, recordCourseGuid: String)

        /**
         * 取消点赞评论
         *
         * @param commentId 评论id
         */
        abstract fun cancelPraiseComment(commentId: String, recordCourseGuid: String)

        /**
         * 添加视频学习时间日志
         */
        abstract fun addStudyTimeLog(videoInfoId: String, startTime: Long?)
    }
}
