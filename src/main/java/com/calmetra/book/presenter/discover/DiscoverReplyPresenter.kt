/*
 * Posts a reply to a discover entry, uploading any attached media first. reply stores the entry id
 * and text in fields, then takes one of three paths: photos are uploaded as a batch; a video is
 * uploaded directly or, when large, compressed on a background thread into the app cache first;
 * with no media the reply is posted at once. Each successful path ends in requestApi on the main
 * thread, which reads the stored fields and passes the result to replySuccess. Upload and
 * compression failures go to replyFail. The view is cast to Context and Activity, so it must be an
 * Activity.
 */
package com.calmetra.book.presenter.discover

import android.app.Activity
import android.content.Context

import com.hw.videoprocessor.VideoProcessor
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.discover.DiscoverReplyContract
import com.calmetra.book.model.bean.CreateDiscoverComment
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi
import com.calmetra.book.util.AliOssUploader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class DiscoverReplyPresenter : DiscoverReplyContract.Presenter() {

    /**
     * These are kept between reply and the asynchronous requestApi call, so a second reply before
     * the first finishes overwrites them.
     */
    private var mDiscoverId = ""
    private var mContent = ""

    override fun reply(discoverId: String, content: String, photoList: List<String>?, videoUrl: String?) {
        mDiscoverId = discoverId
        mContent = content
        // Photos take precedence: if both photos and a video are passed, the video is ignored.
        if (photoList?.isNotEmpty() == true) {
            mView?.showLoadingText("图片上传中")
            val context = mView as Context
            AliOssUploader.getInstance(context)
                    .setOnUploadListener(object : AliOssUploader.OnUploadListener {
                        override fun onSuccess(remoteUrls: MutableList<String>?) {
                            if (mView == null) return
                            (mView as Activity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    requestApi("1", remoteUrls!!)
                                }
                            })
                        }

                        override fun onFailure(msg: String) {
                            mView?.replyFail()
                        }

                        override fun onProgress(progressPercent: Int, progressItem: Int) {

                        }
                    })
                    .uploadItems(photoList, "img")
        } else if (!videoUrl.isNullOrEmpty()) {
            val file = File(videoUrl)
            // videos larger than 30 MB are compressed before upload
            if (file.length() > 31457280) {
                mView?.showLoadingText("视频压缩中")
                val context = mView as Context
                // The compressed copy always goes to the same path under cacheDir/book_temp, so
                // each compression overwrites the previous one.
                val tempFile = File(context.cacheDir, "book_temp")
                tempFile.mkdirs()
                val desPath = File(tempFile, "temp_video" + ".mp4").absolutePath
                // Compression blocks, so it runs on a plain thread. Both outcomes are posted back
                // to the UI thread, and if the view has become null the thread ends without
                // reporting.
                Thread(object : Runnable {
                    override fun run() {
                        // success is false only when process() throws; in that case replyFail is
                        // already posted from the catch block.
                        val success = try {
                            VideoProcessor
                                    .processor(mView as Context)
                                    .input(videoUrl)
                                    .output(desPath)
                                    .bitrate(3200000)
                                    .frameRate(20)
                                    .process()
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (mView == null) return
                            (mView as Activity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    mView?.replyFail()
                                }
                            })
                            false
                        }
                        if (success) {
                            if (mView == null) return
                            (mView as Activity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    // isTempFile = true makes uploadVideo delete this compressed
                                    // copy afterwards, never the user's original file.
                                    uploadVideo(desPath, true)
                                }
                            })
                        }
                    }
                }).start()
            } else {
                // Files of 30 MB or less are uploaded as they are and are not deleted.
                uploadVideo(videoUrl)
            }
        } else {
            // With no media, only the text is posted, with an empty media type and an empty list.
            requestApi("", arrayListOf())
        }
    }

    /**
     * Uploads one video under the "video" key and, on success, posts it with media type "2",
     * passing the whole returned list. The temporary file is deleted after success or failure, but
     * only when isTempFile is set.
     */
    private fun uploadVideo(videoUrl: String, isTempFile: Boolean = false) {
        mView?.showLoadingText("视频上传中")
        val context = mView as Context
        AliOssUploader.getInstance(context)
            .setOnUploadListener(object : AliOssUploader.OnUploadListener {
                override fun onSuccess(remoteUrls: MutableList<String>?) {
                    val url = remoteUrls?.get(0)
                    // A null or empty first URL skips the request.
                    if (!url.isNullOrEmpty()) {
                        if (mView == null) return
                        (mView as Activity).runOnUiThread(object : Runnable {
                            override fun run() {
                                requestApi("2", remoteUrls!!)
                            }
                        })
                    }
                    // Deletion happens right after the request is posted, because requestApi needs
                    // only the remote URL, not the local file.
                    if (isTempFile) {
                        val file = File(videoUrl)
                        file.delete()
                    }
                }

                override fun onFailure(msg: String) {
                    if (isTempFile) {
                        val file = File(videoUrl)
                        file.delete()
                    }
                    mView?.replyFail()
                }

                override fun onProgress(progressPercent: Int, progressItem: Int) {

                }
            })
            .uploadItem(videoUrl, "video")
    }

    /**
     * This is the last step of every path. It sends the entry id, the student guid (which must be
     * non-null), the text, the media type and the URLs. The response body and the same media are
     * passed to replySuccess, and errors are left to BaseObserver.
     */
    private fun requestApi(mediaTypeId: String, mediaSources: MutableList<String>){
        mView?.showLoadingText("发布中")
        RetrofitClient.getService(DiscoverApi::class.java)
                .createDiscoverComment(CreateDiscoverComment(mDiscoverId, RuntimePool.getInstance().studentGuid!!
                        , mContent, mediaTypeId, mediaSources))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this@DiscoverReplyPresenter) {
                    override fun onSuccess(t: ObjectResp<String>) {
                        mView?.replySuccess(t.body, mediaTypeId, mediaSources)
                    }
                })
    }
}
