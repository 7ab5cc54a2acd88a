/*
 * Plays a course's audio tracks one at a time through a single shared MediaPlayer, with a small
 * state machine (idle, preparing, playing, paused) that each control call checks or updates.
 * Callers must call init, then setPlayList, then playAudio. playAudio fetches a playable URL and
 * hands it to play, which prepares the player asynchronously, and the prepared callback seeks to
 * any pending offset and then starts playback. While playing, a runnable on the main thread
 * reports progress to registered listeners, and the notification follows start, pause and stop.
 * When a track completes, playback only advances the index and notifies listeners; it does not
 * play the next track itself.
 */
package com.calmetra.book.service

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetVideoPlayUrl
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.AudioSimpleInfo
import com.calmetra.book.model.bean.common.PLayUrlBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.Video
import com.calmetra.book.model.bean.course.VideoPermissionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CourseAudioPlayer {
    private const val STATE_IDLE = 0

    private const val STATE_PREPARING = 1

    private const val STATE_PLAYING = 2

    private const val STATE_PAUSE = 3

    private lateinit var mContext: Context

    private lateinit var mMediaPlayer: MediaPlayer

    private lateinit var mHandler: Handler

    /**
     * Decides which calls act: pause works only while playing, seekTo only while playing or
     * paused, and the prepared callback starts only while preparing.
     */
    private var mState = STATE_IDLE

    private var mPlayIndex = 0

    /**
     * Start offset in milliseconds for the next prepared track. The prepared callback uses it and
     * then sets it back to 0, so 0 means no seek.
     */
    private var mPosition = 0

    /**
     * Each playAudio call and each stop increments this. A URL reply whose captured id no longer
     * matches is dropped, so only the newest request plays. Example: playAudio(1) takes id 5 and
     * playAudio(2) takes id 6, so the reply for id 5 is ignored.
     */
    private var mRequestId = 0

    private val mListener = ArrayList<OnPlayerEventListener>()

    private var mPlayList: List<Video>? = null

    private var mCourseDetailBean: CourseDetailBean? = null

    private var mPermissionMap: Map<String, VideoPermissionBean>? = null

    fun addOnPlayEventListener(listener: OnPlayerEventListener) {
        // Registering the same listener twice has no effect, so each event reaches a listener
        // once.
        if (!mListener.contains(listener)) {
            mListener.add(listener)
        }
    }

    fun removeOnPlayEventListener(listener: OnPlayerEventListener) {
        mListener.remove(listener)
    }

    /**
     * init can run more than once. It removes the pending progress runnable, releases any earlier
     * player, creates a fresh one and sets the state back to idle.
     */
    fun init(context: Context) {
        this.mContext = context.applicationContext
        if (this::mHandler.isInitialized) {
            mHandler.removeCallbacks(mPublishRunnable)
        }
        if (this::mMediaPlayer.isInitialized) {
            mMediaPlayer.release()
        }
        mState = STATE_IDLE
        this.mMediaPlayer = MediaPlayer()
        this.mMediaPlayer.setOnPreparedListener {
            // If a stop or a failure has already moved the state off preparing, the callback does
            // not start playback.
            if (isPreparing) {
                if (mPosition != 0) {
                    mMediaPlayer.seekTo(mPosition)
                    mPosition = 0
                }
                start()
            }
        }
        this.mMediaPlayer.setOnCompletionListener {
            mPlayIndex++
            if (mPlayIndex >= mPlayList!!.size) {
                mPlayIndex = 0
            }
            for (listener in mListener) {
                listener.onItemChange(mPlayIndex)
            }
        }
        this.mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * The player must be reset before a new data source can be set on it.
     */
    private fun play(audioUrl: String) {
        try {
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(audioUrl)
            mMediaPlayer.prepareAsync()
            // If setDataSource throws, the catch below returns the state to idle.
            mState = STATE_PREPARING
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.removeCallbacks(mPublishRunnable)
            mState = STATE_IDLE
            for (listener in mListener) {
                listener.onPlayerPause()
            }
            AudioNotifier.cancelAll()
        }
    }

    /**
     * The prepared callback also calls this. The course cover, the course name and the current
     * item's name must be non-null because the notification info asserts them. Posting the
     * runnable starts the progress loop.
     */
    fun start() {
        mMediaPlayer.start()
        mState = STATE_PLAYING
        for (listener in mListener) {
            listener.onPlayerStart()
        }
        AudioNotifier.showPlay(
            AudioSimpleInfo(
                mCourseDetailBean?.coverImageUrl!!,
                mCourseDetailBean?.recordCourseName!!,
                mPlayList?.get(mPlayIndex)?.recordCourseVideoName!!
            )
        )
        mHandler.post(mPublishRunnable)
    }

    fun pause() {
        if (!isPlaying())
            return
        mMediaPlayer.pause()
        mState = STATE_PAUSE
        mHandler.removeCallbacks(mPublishRunnable)
        for (listener in mListener) {
            listener.onPlayerPause()
        }
        AudioNotifier.showPause(
            AudioSimpleInfo(
                mCourseDetailBean?.coverImageUrl!!,
                mCourseDetailBean?.recordCourseName!!,
                mPlayList?.get(mPlayIndex)?.recordCourseVideoName!!
            )
        )
    }

    /**
     * pause does nothing unless playing, so stop still resets the player and goes idle while
     * preparing or paused.
     */
    fun stop() {
        pause()
        // A play URL request still in flight is ignored when it returns.
        mRequestId++
        mMediaPlayer.reset()
        mState = STATE_IDLE
        AudioNotifier.cancelAll()
    }

    fun isPlaying(): Boolean {
        return mState == STATE_PLAYING
    }

    fun isPausing(): Boolean {
        return mState == STATE_PAUSE
    }

    val isPreparing: Boolean
        get() = mState == STATE_PREPARING

    // Reports playback progress to listeners every 300 ms
    private val mPublishRunnable = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                for (listener in mListener) {
                    listener.onPublish(
                        mMediaPlayer.currentPosition,
                        mMediaPlayer.duration
                    )
                }
            }
            mHandler.postDelayed(this, 300)
        }
    }

    fun setPlayList(
        courseDetailBean: CourseDetailBean,
        playList: List<Video>,
        permissionMap: Map<String, VideoPermissionBean>
    ) {
        mCourseDetailBean = courseDetailBean
        mPlayList = playList
        mPermissionMap = permissionMap
    }

    /**
     * position is in milliseconds and is narrowed to Int. The request asks for an mp3 URL for the
     * chosen item, and the reply is handled on the main thread.
     */
    fun playAudio(index: Int, position: Long) {
        if (mPlayList == null)
            return
        mPlayIndex = index
        mPosition = position.toInt()
        val requestId = ++mRequestId
        RetrofitClient
            .getService(CommonApi::class.java)
            .getVideoPlayUrl(GetVideoPlayUrl(mPlayList!![index].videoUrl, "mp3"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<PLayUrlBean>>(mContext, 0) {
                override fun onSuccess(t: ObjectResp<PLayUrlBean>?) {
                    if (requestId != mRequestId)
                        return
                    play(t?.body?.playUrl!!)
                }
            })
    }

    /**
     * Listeners get the new position at once instead of waiting for the next progress tick.
     */
    fun seekTo(position: Int) {
        if (isPlaying() || isPausing()) {
            mMediaPlayer.seekTo(position)
            for (listener in mListener) {
                listener.onPublish(position, mMediaPlayer.duration)
            }
        }
    }

    /**
     * onItemChange receives the index after completion has advanced it, including the wrap back to
     * 0.
     */
    interface OnPlayerEventListener {
        fun onPlayerStart()

        fun onPlayerPause()

        fun onPublish(position: Int, duration: Int)

        fun onItemChange(index: Int)
    }
}
