/*
 * Plays a course's videos as audio and reports back where playback stood. initEventAndData reads
 * the course, permissions, item index, position and play state from the launching intent and fills
 * the screen. It then registers this screen with the shared CourseAudioPlayer and hands over the
 * playlist, starting playback only if the caller was playing. Player callbacks update the play
 * button icon, seek bar and time labels. When an item ends, the next one plays only if its
 * permission allows it. finish returns the current index, position and playing state as the result
 * and stops the player.
 */
package com.calmetra.book.ui.course.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.player.alivcplayerexpand.util.TimeFormater
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.service.CourseAudioPlayer

/**
 * 课程的音频模式：CourseDetailActivity 以 4387 打开，带课程、权限、当前视频序号、播放位置和播放状态；
 * 由 CourseAudioPlayer 播放（后台播放时通知栏也能回到这里），返回时把序号、位置和状态交回视频页。
 */
class CourseAudioActivity : SimpleActivity(), CourseAudioPlayer.OnPlayerEventListener {

    private var mCourseDetail: CourseDetailBean? = null

    private var mPermission: CoursePermissionBean? = null

    private var mIndex = 0

    private var mPosition = 0

    override fun getLayout(): Int = R.layout.activity_course_audio

    override fun initEventAndData() {
        // 从通知栏重新打开且界面已不在时没有课程可放
        mCourseDetail = intent.getSerializableExtra("keyCourse") as CourseDetailBean?
        if (mCourseDetail == null) {
            finish()
            return
        }
        mPermission = intent.getSerializableExtra("KeyCoursePermission") as CoursePermissionBean?
        mIndex = intent.getIntExtra("KeyCourseAudioIndex", 0)
        // The position arrives as a Long extra and is kept as an Int in milliseconds, the unit
        // formatMs, the seek bar and onPublish use.
        mPosition = intent.getLongExtra("KeyCourseAudioPosition", 0L).toInt()
        val isPlay = intent.getBooleanExtra("KeyCourseAudioState", false)

        Glide.with(this).load(mCourseDetail!!.coverImageUrl)
            .placeholder(R.mipmap.pic_place_holder)
            .into(findViewById<ImageView>(R.id.iv_cover))
        findViewById<TextView>(R.id.tv_course_name).text = mCourseDetail!!.recordCourseName
        showItem()
        // Shows the handed-over position before the player reports any progress.
        findViewById<TextView>(R.id.tv_position).text = TimeFormater.formatMs(mPosition.toLong())

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.iv_play_pause).setOnClickListener {
            // The order matters: a playing player pauses, a paused one resumes, and only a player
            // that is neither of these nor preparing starts the current item from mPosition, and
            // only when canPlay allows it.
            if (CourseAudioPlayer.isPlaying()) {
                CourseAudioPlayer.pause()
            } else if (CourseAudioPlayer.isPausing()) {
                CourseAudioPlayer.start()
            } else if (!CourseAudioPlayer.isPreparing && canPlay(mIndex)) {
                CourseAudioPlayer.playAudio(mIndex, mPosition.toLong())
            }
        }

        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags update the label here; progress driven by the player is labelled
                // in onPublish.
                if (fromUser) {
                    findViewById<TextView>(R.id.tv_position).text =
                        TimeFormater.formatMs(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek target is kept, so a later start from idle and the returned result both
                // use it.
                mPosition = seekBar.progress
                CourseAudioPlayer.seekTo(seekBar.progress)
            }
        })

        CourseAudioPlayer.addOnPlayEventListener(this)
        // A missing permission bean gives an empty map, which canPlay treats as every item
        // playable.
        CourseAudioPlayer.setPlayList(
            mCourseDetail!!,
            mCourseDetail!!.videos,
            mPermission?.videoMap ?: emptyMap()
        )
        // When the caller was paused or stopped, nothing starts here, and the button later starts
        // from mPosition.
        if (isPlay) {
            CourseAudioPlayer.playAudio(mIndex, mPosition.toLong())
        }
    }

    private fun showItem() {
        findViewById<TextView>(R.id.tv_video_name).text =
            mCourseDetail!!.videos[mIndex].recordCourseVideoName
    }

    override fun onPlayerStart() {
        findViewById<ImageView>(R.id.iv_play_pause).setImageResource(R.mipmap.ic_small_record_stop)
    }

    override fun onPlayerPause() {
        findViewById<ImageView>(R.id.iv_play_pause).setImageResource(R.mipmap.ic_top_play)
    }

    /**
     * max and progress are both set on each update, so the bar's scale follows the duration of the
     * current item.
     */
    override fun onPublish(position: Int, duration: Int) {
        mPosition = position
        findViewById<SeekBar>(R.id.seek_bar).max = duration
        findViewById<SeekBar>(R.id.seek_bar).progress = position
        findViewById<TextView>(R.id.tv_position).text = TimeFormater.formatMs(position.toLong())
        findViewById<TextView>(R.id.tv_duration).text = TimeFormater.formatMs(duration.toLong())
    }

    /**
     * 一节放完，播放器已换到下一节：和视频一样，不能看的那节不放。
     */
    override fun onItemChange(index: Int) {
        mIndex = index
        mPosition = 0
        showItem()
        // Example: when item 2 ends and item 3 has canWatch 0, the player stops and the play icon
        // shows, with mIndex at 3 and position 0.
        if (canPlay(index)) {
            CourseAudioPlayer.playAudio(index, 0L)
        } else {
            CourseAudioPlayer.stop()
            onPlayerPause()
        }
    }

    /** 这一节能不能放：看和视频页一样的权限。 */
    private fun canPlay(index: Int): Boolean {
        val permission = mPermission?.videoMap?.get(mCourseDetail!!.videos[index].videoGuid)
        // An item with no map entry is playable; only an entry whose canWatch is 0 blocks it.
        return permission == null || permission.canWatch != 0
    }

    override fun finish() {
        // Skipped when the screen closed early for lack of a course, so no result is set in that
        // case.
        if (mCourseDetail != null) {
            val data = Intent()
            data.putExtra("KeyCourseAudioIndex", mIndex)
            data.putExtra("KeyCourseAudioPosition", mPosition)
            // isPlaying is read before stop is called below, so the result carries the state from
            // just before the screen closes.
            data.putExtra("KeyCourseAudioState", CourseAudioPlayer.isPlaying())
            setResult(Activity.RESULT_OK, data)
            // Removed before stop, so an event raised by stopping would no longer reach this
            // screen.
            CourseAudioPlayer.removeOnPlayEventListener(this)
            CourseAudioPlayer.stop()
        }
        super.finish()
    }

    override fun onDestroy() {
        // Also removed here for the case where the activity is destroyed without passing through
        // the removal in finish.
        CourseAudioPlayer.removeOnPlayEventListener(this)
        super.onDestroy()
    }
}
