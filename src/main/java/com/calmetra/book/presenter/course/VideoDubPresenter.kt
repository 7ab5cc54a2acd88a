/*
 * Drives a dubbing screen: it loads a dub's details, downloads its processed audio and its source
 * video through the Aliyun downloader, and then produces the dubbed video in one of two ways.
 * Either each recorded clip is uploaded to VOD and the server is asked to merge them and is polled
 * until done, or MediaMixer combines the files on the device and the result is uploaded.
 * Downloaded file paths are cached in SharedPreUtils under their video ids, so later calls skip
 * the network. The fields mediaId, mVideoUploadAuthBean, uploader and audioPath are shared across
 * these asynchronous chains, so localDub only works after getDubDetail's downloads have finished.
 */
package com.calmetra.book.presenter.course

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.aliyun.downloader.AliDownloaderFactory
import com.aliyun.downloader.AliMediaDownloader
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.VidAuth
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.VideoDubContract
import com.calmetra.book.model.bean.AddStudentDubInfo
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.DubAudio
import com.calmetra.book.model.bean.DubVideo
import com.calmetra.book.model.bean.EmptyBody
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetDubDetail
import com.calmetra.book.model.bean.GetDubShareUrl
import com.calmetra.book.model.bean.GetDubVideoStatus
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.course.DubDetailBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.bean.course.VideoUploadAuthBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.LessonApi
import com.calmetra.book.util.MediaMixer
import com.calmetra.book.util.SharedPreUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoDubPresenter : VideoDubContract.Presenter() {
    /**
     * VOD video id from the most recent upload credentials; dubPart overwrites it on each upload,
     * and the success callbacks read it afterwards.
     */
    private var mediaId: String = "";
    /**
     * Latest credentials from createUploadVideo, reused by every onUploadStarted and
     * onUploadTokenExpired callback until the next dubPart replaces them.
     */
    private var mVideoUploadAuthBean: VideoUploadAuthBean? = null
    /**
     * Replaced by both dub and uploadVideo, so the callbacks always act on whichever client was
     * created last.
     */
    private var uploader: VODUploadClientImpl? = null

    /**
     * Local path of the downloaded processed audio, set by downLoad and read later by localDub's
     * mixer; it stays empty when the dub has no processed audio.
     */
    private var audioPath: String = ""
    override fun getDubDetail(dubId: String) {
        mView?.showLoadingText("加载中...")
        RetrofitClient.getService(CourseApi::class.java)
                .getDubDetail(GetDubDetail(dubId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<DubDetailBean>>(this) {
                    override fun onSuccess(t: ObjectResp<DubDetailBean>?) {
                        mView?.showDubDetail(t?.body);
                        // Starts the download chain with the processed audio id (optional) and the
                        // source video id; a null response body throws here.
                        downLoad(t?.body?.dealedVideoUrl, t!!.body!!.videoUrl)
                    }
                })
    }

    override fun getShareInfo(dubId: String) {
        RetrofitClient.getService(CourseApi::class.java)
                .getDubShareUrl(GetDubShareUrl(dubId, RuntimePool.getInstance().studentGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                    override fun onSuccess(t: ObjectResp<String>?) {
                        mView?.toShareInfo(t?.body!!);
                    }
                })
    }


    /**
     * Uploads the recorded clips one at a time, in dubs order, then sends their VOD ids with the
     * matching time ranges to the server for merging. It needs at least one dub, because list[0]
     * is read unconditionally.
     */
    override fun dub(dubDetailBean: DubDetailBean) {
        mView?.showLoadingText("音频合成中，请稍后")
        val list: MutableList<String> = ArrayList()
        for (item in dubDetailBean.dubs) {
            list.add(item.recordPath);
        }
        val completeList: MutableList<String> = ArrayList()
        // Each call creates a fresh uploader and callback bound to this call's lists.
        uploader = VODUploadClientImpl(mView as Context)
        // 上传结果回调
        val callback: VODUploadCallback = object : VODUploadCallback() {

            // Each success stores the mediaId that dubPart set for this file, so completeList ends
            // up in the same order as list.
            override fun onUploadSucceed(info: UploadFileInfo) {
                // 上传成功
                completeList.add(mediaId)
                // Once every clip is uploaded, its id at position i is paired with the i-th dub's
                // start and end.
                if (completeList.size >= list.size) {
                    val videoUrl = dubDetailBean.videoUrl
                    val set: MutableList<DubAudio> = ArrayList()
                    var index = 0;
                    for (item in dubDetailBean.dubs) {
                        set.add(DubAudio(completeList[index++], item.durationStart, item.durationEnd))
                    }
                    val dubVideo = DubVideo(videoUrl, set);
                    requestApi(dubVideo)
                } else {
                    // Works out the next clip to upload: with 3 clips and 1 done, index = 3 - 1 =
                    // 2 and list[3 - 2] = list[1]; in general this is list[completeList.size].
                    val index = list.size - completeList.size;
                    dubPart(list[list.size - index])
                }
            }

            override fun onUploadFailed(uploadFileInfo: UploadFileInfo, code: String, message: String) {
                // 上传失败
                mView?.dubFail()
            }

            override fun onUploadProgress(uploadFileInfo: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                // 上传进度回调
            }

            // Resumes with the stored auth string rather than requesting new credentials.
            override fun onUploadTokenExpired() { // 上传地址或者凭证过期
                if (mVideoUploadAuthBean != null) {
                    uploader!!.resumeWithAuth(mVideoUploadAuthBean?.uploadAuth);
                }
            }

            override fun onUploadRetry(code: String, message: String) {
                // 上传重试
            }

            override fun onUploadRetryResume() {
                // 上传重试后继续
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                // 开始上传
                // 为当前文件设置上传地址和上传凭证
                if (mVideoUploadAuthBean != null) {
                    // The VOD client needs the address and auth set per file when it starts, which
                    // is why dubPart stores the credentials before calling start.
                    uploader!!.setUploadAuthAndAddress(uploadFileInfo, mVideoUploadAuthBean?.uploadAuth, mVideoUploadAuthBean?.uploadAddress)
                }
            }

        }
        uploader!!.init(callback)
        // Only the first clip starts here; each later clip is started from onUploadSucceed.
        dubPart(list[0])
    }


    /**
     * Mixes on the device instead of on the server. It reads the cached video path stored under
     * videoUrl by downLoadVideo and uses audioPath from downLoad, so both downloads must already
     * be done or the path read here is empty.
     */
    override fun localDub(dubDetailBean: DubDetailBean) {
        mView?.showLoadingText("音频合成中，请稍后")
        val path = SharedPreUtils.getInstance().getValue(dubDetailBean.videoUrl, "");
        // The mixing runs on a plain background thread, and its result goes back through handler
        // so the view is only touched on the main looper.
        Thread(object : Runnable {
            override fun run() {
                val mixer = MediaMixer();
                mixer.mixData(path);
                mixer.processAudio(dubDetailBean, audioPath);
                val videoPath = mixer.mergeData();
                val message = Message();
                message.what = 1;
                message.obj = videoPath;
                handler.sendMessage(message)
            }
        }).start()

    }

    /**
     * what = 1 carries the merged file path from localDub; what = 2 signals that the merged video
     * finished uploading and carries its local path.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // A null path means the merged video could not be written.
                    val videoPath = msg.obj as String?
                    if (videoPath == null) mView?.dubFail() else uploadVideo(videoPath);
                }
                2 -> {
                    val videoPath = msg.obj as String;
                    // mediaId here is the id set by the dubPart call that uploadVideo made for the
                    // merged file.
                    mView?.showDubVideoId(mediaId);
                    mView?.dubComplete(videoPath);
                }
            }
        }
    }

    /**
     * Same upload flow as dub but for a single file; success goes through the handler instead of
     * calling the view directly, so the view is updated on the main looper whatever thread the
     * callback arrives on.
     */
    private fun uploadVideo(videoPath: String) {
        uploader = VODUploadClientImpl(mView as Context)
        // 上传结果回调
        val callback: VODUploadCallback = object : VODUploadCallback() {

            override fun onUploadSucceed(info: UploadFileInfo) {
                val message = Message();
                message.what = 2;
                message.obj = videoPath
                handler.sendMessage(message)
            }

            override fun onUploadFailed(uploadFileInfo: UploadFileInfo, code: String, message: String) {
                // 上传失败
                mView?.dubFail()
            }

            override fun onUploadProgress(uploadFileInfo: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                // 上传进度回调
            }

            override fun onUploadTokenExpired() { // 上传地址或者凭证过期
                if (mVideoUploadAuthBean != null) {
                    uploader!!.resumeWithAuth(mVideoUploadAuthBean?.uploadAuth);
                }
            }

            override fun onUploadRetry(code: String, message: String) {
                // 上传重试
            }

            override fun onUploadRetryResume() {
                // 上传重试后继续
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                // 开始上传
                // 为当前文件设置上传地址和上传凭证
                if (mVideoUploadAuthBean != null) {
                    uploader!!.setUploadAuthAndAddress(uploadFileInfo, mVideoUploadAuthBean?.uploadAuth, mVideoUploadAuthBean?.uploadAddress)
                }
            }

        }
        uploader!!.init(callback)
        // dubPart is reused for the merged video: it fetches fresh credentials, sets mediaId and
        // queues this file on the uploader just created.
        dubPart(videoPath);
    }


    /**
     * Fetches a play auth for the uploaded dub video and hands the id and auth to the view for
     * playback.
     */
    override fun getVideoAuthToPlay(videoId: String) {
        RetrofitClient.getService(LessonApi::class.java)
                .getVideoPlayAuth(GetVideoPlayAuth(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<PlayAuthBean>>(this) {
                    override fun onSuccess(t: ObjectResp<PlayAuthBean>?) {
                        mView?.playDubVideo(videoId, t?.body!!)
                    }
                })
    }

    /**
     * Records the finished dub against the current student from RuntimePool.
     */
    override fun saveDub(dubId: String, videoId: String) {
        RetrofitClient.getService(CourseApi::class.java)
                .addStudentDubInfo(AddStudentDubInfo(RuntimePool.getInstance().studentGuid, dubId, videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                    override fun onSuccess(t: ObjectResp<String>?) {
                        mView?.saveDubSuccess()
                    }
                })
    }

    /**
     * Each upload first asks the server for a new VOD video id and credentials; the file is queued
     * only after they arrive. It expects uploader to have been created by dub or uploadVideo
     * first.
     */
    private fun dubPart(audioPath: String) {
        RetrofitClient.getService(CourseApi::class.java)
                .createUploadVideo(EmptyBody(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<VideoUploadAuthBean>>(this) {
                    override fun onSuccess(t: ObjectResp<VideoUploadAuthBean>?) {
                        mVideoUploadAuthBean = t?.body
                        mediaId = mVideoUploadAuthBean?.videoId!!
                        val info = VodInfo()
                        info.setTitle("aaaaaa")
                        info.setDesc("bbbbb")
                        uploader!!.addFile(audioPath, info)
                        uploader!!.start()
                    }
                })
    }

    /**
     * Submits the clip ids and time ranges for server-side merging, then begins polling the
     * returned id.
     */
    private fun requestApi(dubVideo: DubVideo) {
        RetrofitClient.getService(CourseApi::class.java)
                .dubVideo(dubVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                    override fun onSuccess(t: ObjectResp<String>?) {
                        getDubStatus(t?.body!!);
                        // This reset runs before the first status response is handled, because
                        // getDubStatus's result is delivered later on the main thread, so polling
                        // starts from zero.
                        loopTime = 0;
                    }
                })
    }

    /**
     * Count of status polls that were not yet complete, compared with RuntimePool's loopTimes.
     */
    private var loopTime = 0;
    /**
     * Waits loopSpan milliseconds on a new thread before the next poll; the request itself still
     * subscribes on io and delivers on the main thread.
     */
    internal fun delayGetStatus(videoId: String) {
        Thread(object : Runnable {
            override fun run() {
                Thread.sleep(RuntimePool.getInstance().loopSpan.toLong())
                getDubStatus(videoId);
            }
        }).start()
    }

    /**
     * A body of 1 is treated as finished. Any other value, or a null response, counts as one more
     * attempt: with loopTimes = 3, the fourth unfinished response reports failure.
     */
    private fun getDubStatus(videoId: String) {
        RetrofitClient.getService(CourseApi::class.java)
                .getDubVideoStatus(GetDubVideoStatus(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {
                    override fun onSuccess(t: ObjectResp<Int>?) {
                        if (t != null && t!!.body == 1) {
                            mView?.dubComplete(videoId);
                        } else {
                            loopTime++
                            if (loopTime <= RuntimePool.getInstance().loopTimes) {
                                delayGetStatus(videoId)
                            } else {
                                mView?.dubFail()
                            }
                        }
                    }
                })
    }

    /**
     * A non-blank cached path for this video id skips the download entirely.
     */
    internal fun downLoadVideo(videoId: String) {
        val path = SharedPreUtils.getInstance().getValue(videoId, "");
        if (!path.isBlank()) {
            mView?.prepareSuccess(path)
            return;
        }

        RetrofitClient.getService(LessonApi::class.java)
                .getVideoPlayAuth(GetVideoPlayAuth(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<PlayAuthBean>>(this) {
                    override fun onSuccess(t: ObjectResp<PlayAuthBean>?) {
                        // A new downloader is made per call and released in both the error and
                        // completion callbacks.
                        val downloader = AliDownloaderFactory.create(mView as Context)
                        downloader.setSaveDir(Environment.getExternalStorageDirectory().absolutePath + "/demoapp/dub")
                        // Takes the first downloadable item of the source.
                        downloader.selectItem(0);
                        downloader.setOnErrorListener(object : AliMediaDownloader.OnErrorListener {
                            override fun onError(p0: ErrorInfo?) {
                                mView?.prepareFail();
                                downloader.release()
                            }
                        })
                        downloader.setOnCompletionListener(object : AliMediaDownloader.OnCompletionListener {
                            override fun onCompletion() {
                                // Caches the result under the video id, which is the key localDub
                                // later reads through videoUrl.
                                SharedPreUtils.getInstance().saveValue(videoId, downloader.filePath)
                                mView?.prepareSuccess(downloader.filePath);
                                downloader.release()
                            }
                        })

                        downloader.setOnProgressListener(object : AliMediaDownloader.OnProgressListener {
                            override fun onDownloadingProgress(p0: Int) {
                                // Download progress is reported to the view as the loading text.
                                mView?.showLoadingText("视频下载中" + p0 + "%")
                            }

                            override fun onProcessingProgress(p0: Int) {
                            }

                        })
                        val vidAuth = VidAuth()
                        vidAuth.setVid(videoId)
                        vidAuth.setPlayAuth(t?.body?.playAuth)
                        // 设置播放区域
                        vidAuth.setRegion("cn-shanghai")
                        // 设置地址及播放凭证
                        downloader.updateSource(vidAuth)
                        downloader.start()
                        mView?.showLoadingText("视频下载中...");
                    }
                })
    }

    /**
     * Fetches the processed audio before the video, so audioPath is always set (or left empty)
     * before downLoadVideo runs. A null or empty audioId goes straight to the video.
     */
    private fun downLoad(audioId: String?, videoId: String) {
        if (audioId == null || audioId.length == 0) {
            downLoadVideo(videoId);
            return;
        }


        // A cached audio path is reused and the chain moves on to the video.
        val path = SharedPreUtils.getInstance().getValue(audioId, "");
        if (!path.isBlank()) {
            audioPath = path;
            downLoadVideo(videoId);
            return;
        }
        RetrofitClient.getService(LessonApi::class.java)
                .getVideoPlayAuth(GetVideoPlayAuth(audioId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<PlayAuthBean>>(this) {
                    override fun onSuccess(t: ObjectResp<PlayAuthBean>?) {
                        val downloader = AliDownloaderFactory.create(mView as Context)
                        downloader.setSaveDir(Environment.getExternalStorageDirectory().absolutePath + "/demoapp/dub")
                        downloader.selectItem(0);
                        downloader.setOnErrorListener(object : AliMediaDownloader.OnErrorListener {
                            override fun onError(p0: ErrorInfo?) {
                                mView?.prepareFail();
                                downloader.release()
                            }
                        })
                        downloader.setOnCompletionListener(object : AliMediaDownloader.OnCompletionListener {
                            override fun onCompletion() {
                                SharedPreUtils.getInstance().saveValue(audioId, downloader.filePath)
                                // Sets audioPath before chaining to the video download, so
                                // localDub sees the path once prepareSuccess fires.
                                audioPath = downloader.filePath;
                                downLoadVideo(videoId);
                                downloader.release()
                            }
                        })
                        val vidAuth = VidAuth()
                        vidAuth.setVid(audioId)
                        vidAuth.setPlayAuth(t?.body?.playAuth)
                        // 设置播放区域
                        vidAuth.setRegion("cn-shanghai")
                        // 设置地址及播放凭证
                        downloader.updateSource(vidAuth)
                        downloader.start()
                        mView?.showLoadingText("数据准备中...");
                    }
                })
    }

    /**
     * Reads the LoopTimes dictionary entry and uses its first value as the polling limit; a
     * non-numeric value makes toInt throw.
     */
    private fun getLoopTimes() {
        RetrofitClient.getService(CommonApi::class.java)
                .getDictionaryList(GetDictionaryList("LoopTimes"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DictionaryBean>>(this) {
                    override fun onSuccess(t: ArrayResp<DictionaryBean>?) {
                        if (t?.body != null && t?.body!!.size > 0) {
                            RuntimePool.getInstance().loopTimes = t!!.body!![0].value.toInt();
                        }
                    }
                })
    }

    /**
     * Reads LoopSpan in seconds and stores it in milliseconds, e.g. a value of "3" becomes 3000,
     * the delay used by delayGetStatus.
     */
    private fun getLoopSpan() {
        RetrofitClient.getService(CommonApi::class.java)
                .getDictionaryList(GetDictionaryList("LoopSpan"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DictionaryBean>>(this) {
                    override fun onSuccess(t: ArrayResp<DictionaryBean>?) {
                        if (t?.body != null && t?.body!!.size > 0) {
                            RuntimePool.getInstance().loopSpan = t.body!![0].value.toInt() * 1000;
                        }
                    }
                })
    }
}
