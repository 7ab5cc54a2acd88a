/*
 * Presenter for a course detail screen. Each public method sends one request through a CourseApi
 * or LessonApi service from RetrofitClient, runs it on the io scheduler and hands the result to
 * the view on the Android main thread from BaseObserver's onSuccess. Loading a course is a chain:
 * getPermissionAndCourse shows the permission and then calls getCourseDetail, which calls
 * getCourseDetailStepTwo to merge the student's record into the course and show it, which then
 * calls getCourseInfo. Comment paging is the only shared mutable state: getCommentList resets
 * mCurrentPage to 1, and getMoreCommentList reads it and advances it.
 */
package com.calmetra.book.presenter.course

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.CourseDetailContact
import com.calmetra.book.model.bean.AddCommentPraise
import com.calmetra.book.model.bean.AddCourseComment
import com.calmetra.book.model.bean.AddShareToWatch
import com.calmetra.book.model.bean.AddStudentRecordCourse
import com.calmetra.book.model.bean.AddVideoHeat
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CancelCollectRecordCourse
import com.calmetra.book.model.bean.CancelCommentPraise
import com.calmetra.book.model.bean.CollectRecordCourse
import com.calmetra.book.model.bean.GetCourseCommentList
import com.calmetra.book.model.bean.GetCourseInfo
import com.calmetra.book.model.bean.GetNewCourseDetailNew
import com.calmetra.book.model.bean.GetPermission
import com.calmetra.book.model.bean.GetPraiseVideoStatus
import com.calmetra.book.model.bean.GetShareInfo
import com.calmetra.book.model.bean.GetStudentRecordInfo
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.PraiseVideo
import com.calmetra.book.model.bean.UnPraiseVideo
import com.calmetra.book.model.bean.course.CourseCommentBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CourseInfoBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.bean.course.Video
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.LessonApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every result reaches the view through mView?, so when mView is null the response is dropped
 * without error. Many methods read the student guid from RuntimePool with !!, which throws
 * NullPointerException when no guid is set; only getVideoPraiseStatus and addStudentRecord check
 * for null first.
 */
class CourseDetailPresenter : CourseDetailContact.Presenter() {

    /**
     * Number of the last comment page loaded. It starts at 1, is set back to 1 when getCommentList
     * succeeds and goes up by one when getMoreCommentList succeeds, so a failed load-more asks for
     * the same page again next time.
     */
    private var mCurrentPage: Int = 1
    /**
     * Passed unchanged as the last argument of every comment-list request, so the first page and
     * later pages use the same value.
     */
    private val SORT_COUNT: Int = 5

    /**
     * The student guid is passed here without !!, so it may be null. The course detail is
     * requested only from inside onSuccess, so the view always gets showCoursePermission before
     * showCourseDetail, and the detail chain does not start if the permission call does not
     * succeed.
     */
    override fun getPermissionAndCourse(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java).getPermission(GetPermission(RuntimePool.instance.getStudentGuid(), recordCourseGuid)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CoursePermissionBean>>(this) {
                override fun onSuccess(t: ObjectResp<CoursePermissionBean>) {
                    mView?.showCoursePermission(t.body)
                    getCourseDetail(recordCourseGuid)

                }
            })
    }

    /**
     * Always asks for page 1 with the fixed 10 that follows it. Use this for a first load or a
     * refresh, and getMoreCommentList for later pages.
     */
    override fun getCommentList(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getCourseCommentList(GetCourseCommentList(RuntimePool.instance.getStudentGuid(), recordCourseGuid, 1, 10, SORT_COUNT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseCommentBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseCommentBean>) {
                    // The counter is reset only after the response arrives. After a refresh that
                    // follows several load-mores, the next load-more therefore asks for page 2
                    // again, not for the page after the old position.
                    mCurrentPage = 1
                    mView?.showCommentList(t.body)

                }
            })
    }

    /**
     * Asks for page mCurrentPage + 1. For example, after getCommentList the counter is 1, so this
     * asks for page 2 and the counter becomes 2 on success. The next call then asks for page 3.
     */
    override fun getMoreCommentList(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getCourseCommentList(GetCourseCommentList(RuntimePool.instance.getStudentGuid(), recordCourseGuid, mCurrentPage + 1, 10, SORT_COUNT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseCommentBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseCommentBean>) {
                    // The counter moves only after a successful response, so it always matches the
                    // last page the view has been given.
                    mCurrentPage++
                    mView?.showMoreCommentList(t.body)

                }
            })
    }

    /**
     * The string body returned by the server is passed to the view as it is. The new comment is
     * not added to mCurrentPage's pages here.
     */
    override fun addComment(recordCourseGuid: String, content: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .addCourseComment(AddCourseComment(recordCourseGuid, RuntimePool.instance.getStudentGuid()!!, content))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                override fun onSuccess(t: ObjectResp<String>) {
                    mView?.addCommentSuccess(t.body)

                }
            })
    }

    /**
     * The view is told which comment changed by the commentId given by the caller, not by anything
     * in the response, so the view can update the matching row.
     */
    override fun praiseComment(commentId: String, recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .addCommentPraise(AddCommentPraise(commentId, RuntimePool.instance.getStudentGuid()!!, recordCourseGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean) {
                    mView?.praiseSuccess(commentId)

                }
            })
    }

    /**
     * This mirrors praiseComment: the same three identifiers go into the request, and the caller's
     * commentId is returned to the view.
     */
    override fun cancelPraiseComment(commentId: String, recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .cancelCommentPraise(CancelCommentPraise(commentId, RuntimePool.instance.getStudentGuid()!!, recordCourseGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean) {
                    mView?.cancelPraiseSuccess(commentId)

                }
            })
    }

    /**
     * Step one of the detail chain, reached only from getPermissionAndCourse. The fetched course
     * is not shown yet; step two shows it after merging the student data.
     */
    private fun getCourseDetail(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java).getNewCourseDetailNew(GetNewCourseDetailNew(recordCourseGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CourseDetailBean>>(this) {
                override fun onSuccess(t: ObjectResp<CourseDetailBean>) {
                    getCourseDetailStepTwo(t.body)
                }
            })
    }

    /**
     * The course bean from step one is changed in place and then shown, so the view receives one
     * object that holds both the course data and the student data.
     */
    private fun getCourseDetailStepTwo(courseDetailBean: CourseDetailBean) {
        RetrofitClient.getService(CourseApi::class.java).getStudentRecordInfo(GetStudentRecordInfo(courseDetailBean.recordCourseGuid, RuntimePool.instance.getStudentGuid()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CourseDetailBean>>(this) {
                override fun onSuccess(t: ObjectResp<CourseDetailBean>) {
                    val studentRecordInfo = t.body
                    // The clock flag comes only from the student record, which overwrites whatever
                    // the course detail response had.
                    courseDetailBean.studentIsClock = studentRecordInfo.studentIsClock
                    // Copy the student-specific video fields onto the matching videos of the course
                    courseDetailBean.videos.forEach {
                        // This is a linear scan for the first student video with the same
                        // videoGuid; break stops at the first match. For example, if the course
                        // has videos A and B and the record only has B, then B takes its
                        // shareCount and limitedTimeFree from the record and A keeps its own
                        // values.
                        for (studentVideoInfo in studentRecordInfo.videos) {
                            if (it.videoGuid == studentVideoInfo.videoGuid) {
                                it.shareCount = studentVideoInfo.shareCount
                                it.limitedTimeFree = studentVideoInfo.limitedTimeFree
                                break
                            }
                        }
                    }

                    // The course is shown before getCourseInfo is requested, so updateCourseInfo
                    // always reaches the view after showCourseDetail.
                    mView?.showCourseDetail(courseDetailBean)
                    getCourseInfo(courseDetailBean.recordCourseGuid)
                }
            })
    }

    /**
     * The server's string body is handed directly to view.share. The presenter does not read or
     * change it.
     */
    override fun getShareInfo(videoInfoId: String, recordId: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getShareInfo(GetShareInfo(videoInfoId, recordId, RuntimePool.instance.getStudentGuid()!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                override fun onSuccess(t: ObjectResp<String>) {
                    mView?.share(t.body)
                }
            })
    }

    /**
     * Last step of the chain. It runs only after the merged course has been shown.
     */
    private fun getCourseInfo(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getCourseInfo(GetCourseInfo(RuntimePool.instance.getStudentGuid(), recordCourseGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CourseInfoBean>>(this) {
                override fun onSuccess(t: ObjectResp<CourseInfoBean>) {
                    mView?.updateCourseInfo(t.body)
                }
            })
    }

    /**
     * When there is no student guid, this returns early and the view is not called. This is unlike
     * the other video calls, which use !! and would throw. The Int body is passed to
     * showPraiseState unchanged.
     */
    override fun getVideoPraiseStatus(courseId: String, videoInfoId: String) {
        if (RuntimePool.instance.getStudentGuid() == null) {
            return
        }
        RetrofitClient.getService(CourseApi::class.java).getPraiseVideoStatus(GetPraiseVideoStatus(RuntimePool.instance.getStudentGuid()!!, courseId, videoInfoId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {
                override fun onSuccess(t: ObjectResp<Int>) {
                    mView?.showPraiseState(t.body)
                }
            })
    }

    /**
     * The view gets the constant 1 on success whatever the response holds. cancelPraiseVideo sends
     * 0, and the collect pair uses the same 1 and 0.
     */
    override fun praiseVideo(courseId: String, videoInfoId: String) {
        RetrofitClient.getService(CourseApi::class.java).praiseVideo(PraiseVideo(RuntimePool.instance.getStudentGuid()!!, courseId, videoInfoId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.changePraiseState(1)
                }
            })
    }

    override fun cancelPraiseVideo(courseId: String, videoInfoId: String) {
        RetrofitClient.getService(CourseApi::class.java).unPraiseVideo(UnPraiseVideo(RuntimePool.instance.getStudentGuid()!!, courseId, videoInfoId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.changePraiseState(0)
                }
            })
    }

    /**
     * Collected sets the state to 1, and cancelCollect sets it to 0, both only after success, so
     * the view does not change when a request fails.
     */
    override fun collect(courseId: String) {
        RetrofitClient.getService(CourseApi::class.java).collectRecordCourse(CollectRecordCourse(RuntimePool.instance.getStudentGuid()!!, courseId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.changeCollectState(1)
                }
            })

    }

    override fun cancelCollect(courseId: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .cancelCollectRecordCourse(CancelCollectRecordCourse(RuntimePool.instance.getStudentGuid()!!, courseId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.changeCollectState(0)
                }
            })
    }

    /**
     * Play authorisation comes from LessonApi and uses the video's videoUrl. After playVideo,
     * addStudentRecord logs the watch with the video's videoGuid. body!! throws if the response or
     * its body is null.
     */
    override fun getVideoAuthToPlay(courseId: String, video: Video) {
        RetrofitClient.getService(LessonApi::class.java).getVideoPlayAuth(GetVideoPlayAuth(video.videoUrl))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<PlayAuthBean>>(this) {
                override fun onSuccess(t: ObjectResp<PlayAuthBean>?) {
                    mView?.playVideo(t?.body!!)
                    addStudentRecord(courseId, video)
                }
            })
    }

    /**
     * onSuccess is empty: the request is sent, and the view is not told about the result either
     * way.
     */
    override fun addVideoHeat(videoInfoId: String) {
        RetrofitClient.getService(CourseApi::class.java).addVideoHeat(AddVideoHeat(videoInfoId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                }
            })
    }

    /**
     * videoName is not part of the request. It is only passed through to shareToWatch together
     * with the server's string body. A null response or body makes !! throw.
     */
    override fun addShareToWatch(courseId: String, videoInfoId: String, videoName: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .addShareToWatch(AddShareToWatch(RuntimePool.instance.getStudentGuid()!!, courseId, videoInfoId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    mView?.shareToWatch(t?.body!!, videoName)
                }
            })
    }

    /**
     * Reached only after a play authorisation succeeds. It is skipped when there is no student
     * guid, and its response is ignored.
     */
    private fun addStudentRecord(courseId: String, video: Video) {
        if (RuntimePool.instance.getStudentGuid() != null) {
            RetrofitClient.getService(CourseApi::class.java)
                .addStudentRecordCourse(AddStudentRecordCourse(RuntimePool.instance.getStudentGuid()!!, courseId, video.videoGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseRespBean>(this) {
                    override fun onSuccess(t: BaseRespBean?) {
                    }
                })
        }
    }

    override fun addStudyTimeLog(videoInfoId: String, startTime: Long?) {

    }

}
