/*
 * Sends a student's reply to a course check question, with optional photos or a single video, and
 * loads the course detail shown beside it. reply saves its ids and text into fields and then takes
 * one of four paths: upload photos, compress and then upload a large video, upload a video as it
 * is, or post text only. Every path ends in requestApi, which builds the request from those saved
 * fields when it finally runs. Upload and compression callbacks return to the UI thread by casting
 * the view to Activity, so the view must be an Activity.
 */
package com.calmetra.book.presenter.course

import android.app.Activity
import android.content.Context

import com.hw.videoprocessor.VideoProcessor
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.CourseCheckReplyContract
import com.calmetra.book.model.bean.CreateCheckComment
import com.calmetra.book.model.bean.GetNewCourseDetail
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.util.AliOssUploader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class CourseCheckReplyPresenter : CourseCheckReplyContract.Presenter() {

    /**
     * These fields carry reply's arguments across the asynchronous upload and compression steps to
     * requestApi. They start empty and always hold the values from the most recent reply call.
     */
    private var mCourseId = ""
    private var mQuestionId = ""
    private var mContent = ""
    private var mVideoId = ""

    /**
     * Combines the recorded course guid with the current student guid from RuntimePool. The
     * request runs on the io scheduler and the result arrives on the main thread. Only success is
     * handled here, so errors follow BaseObserver's own handling.
     */
    override fun getCourseDetail(recordCourseGuid: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getNewCourseDetail(GetNewCourseDetail(recordCourseGuid, RuntimePool.getInstance().studentGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CourseDetailBean>>(this) {

                override fun onSuccess(t: ObjectResp<CourseDetailBean>) {
                    mView?.showCourseDetail(t.body)
                }

            })
    }

    /**
     * Photos take priority, and videoUrl is ignored whenever photoList is non-empty. The media
     * type sent is "1" with photo urls, "2" with video urls, or "" with an empty list when there
     * is neither.
     */
    override fun reply(courseId: String, videoId: String, questionId: String, content: String, photoList: List<String>?, videoUrl: String?) {
        mCourseId = courseId
        mQuestionId = questionId
        mContent = content
        mVideoId = videoId
        // 有图片需要上传
        if (null != photoList && photoList.isNotEmpty()) {
            mView?.showLoadingText("图片上传中")
            // Upload callbacks may arrive off the main thread, so both outcomes are posted back with
            // runOnUiThread before requestApi touches the view.
            AliOssUploader.getInstance(mView as Context)
                .setOnUploadListener(object : AliOssUploader.OnUploadListener {
                    // The returned remote urls become the media sources of a type "1" request.
                    override fun onSuccess(remoteUrls: List<String>?) {
                        mView?.apply {
                            (this as Activity).runOnUiThread {
                                requestApi("1", remoteUrls!!)
                            }
                        }
                    }

                    // A failed photo upload reports replyFail and sends no text-only reply in its
                    // place.
                    override fun onFailure(msg: String?) {
                        mView?.apply {
                            (this as Activity).runOnUiThread {
                                mView?.replyFail()
                            }
                        }
                    }

                    override fun onProgress(progressPercent: Int, progressItem: Int) {

                    }

                })
                .uploadItems(photoList, "img")
        } else {
            if (null != videoUrl && videoUrl.isNotEmpty()) {
                val file = File(videoUrl)
                // 大于 30mb 视频需要压缩
                if (file.length() > 1024 * 1024 * 30) {
                    mView?.showLoadingText("视频压缩中")
                    val context = mView as Context
                    // The output always uses the same name under cacheDir/book_temp, so each
                    // compression overwrites the previous temporary file. mkdirs ensures the
                    // directory exists before VideoProcessor writes to it.
                    val dir = File(context.cacheDir, "book_temp")
                    dir.mkdirs()
                    val outFile = File(dir, "temp_video.mp4")
                    val outFileName = outFile.absolutePath
                    // process() blocks, so compression runs on a plain background thread. It
                    // targets 3,200,000 bits per second at 20 frames per second.
                    Thread {
                        var compressSuccess = true
                        try {
                            VideoProcessor.processor(mView as Context)
                                .input(videoUrl)
                                .output(outFileName)
                                .bitrate(3200000)
                                .frameRate(20)
                                .process()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Clearing the flag stops the upload step below from running after
                            // replyFail has already been posted.
                            compressSuccess = false
                            mView?.apply {
                                (this as Activity).runOnUiThread {
                                    mView?.replyFail()
                                }
                            }
                        }
                        if (compressSuccess) {
                            mView?.apply {
                                (this as Activity).runOnUiThread {
                                    // isTempFile is true here, so only the compressed copy is
                                    // deleted when the upload ends. The user's original file is
                                    // passed with false and is kept.
                                    uploadVideo(outFileName, true)
                                }
                            }
                        }
                    }.start()
                } else {
                    uploadVideo(videoUrl, false)
                }
            } else {
                requestApi("", arrayListOf())
            }
        }
    }

    /**
     * Uploads one file under the "video" type. On success it posts a type "2" request with the
     * whole url list, but only when the first url is non-empty. A temporary file is deleted after
     * both success and failure.
     */
    private fun uploadVideo(videoUrl: String,isTempFile:Boolean = false) {
        mView?.showLoadingText("视频上传中")
        AliOssUploader.getInstance(mView as Context)
            .setOnUploadListener(object : AliOssUploader.OnUploadListener {
                override fun onSuccess(remoteUrls: List<String>?) {
                    if (null != remoteUrls?.get(0) && remoteUrls[0].isNotEmpty()) {
                        mView ?: return
                        mView?.apply {
                            (this as Activity).runOnUiThread {
                                requestApi("2", remoteUrls)
                            }
                        }

                    }
                    if (isTempFile) {
                        File(videoUrl).delete()
                    }
                }

                override fun onFailure(msg: String?) {
                    if (isTempFile) {
                        File(videoUrl).delete()
                    }
                    mView?.apply {
                        (this as Activity).runOnUiThread {
                            mView?.replyFail()
                        }
                    }
                }

                override fun onProgress(progressPercent: Int, progressItem: Int) {
                }

            })
            .uploadItem(videoUrl, "video")
    }

    /**
     * Builds CreateCheckComment from the saved course, video, question and content fields, the
     * student guid, and the given media type and sources. RuntimePool's studentGuid must be
     * non-null, because !! throws before the request is made.
     */
    private fun requestApi(mediaTypeId: String, mediaSources: List<String>) {
        mView?.showLoadingText("发布中")
        RetrofitClient.getService(CourseApi::class.java)
            .createCheckComment(
                CreateCheckComment(
                    mCourseId,
                    mVideoId,
                    RuntimePool.getInstance().studentGuid!!,
                    mContent,
                    mediaTypeId,
                    mQuestionId,
                    mediaSources
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<String>>(this) {

                override fun onSuccess(t: ObjectResp<String>?) {
                    // Hands the server's body, the media type and the media urls to replySuccess.
                    mView?.replySuccess(t?.body!!,mediaTypeId,mediaSources)
                }
            })
    }
}
