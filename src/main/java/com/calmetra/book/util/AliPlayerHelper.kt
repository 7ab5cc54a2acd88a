/*
 * Wraps an AliyunVodPlayerView for one Activity, configuring it as soon as the helper is built and
 * routing user choices back to the player. When the player is prepared, the callback shows an
 * audio area if any track is mp3 and selects the first track that is not. Each "more" click builds
 * a new options dialog whose speed, scale, loop, brightness and volume callbacks write straight to
 * the player. Brightness changes go to both the Activity window and the player. The playlist only
 * works once setFullScreenPlayList has registered it, and syncPlayList only has an effect after
 * the playlist has been opened at least once.
 */
package com.calmetra.book.util

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog
import com.aliyun.player.alivcplayerexpand.view.control.ControlView
import com.aliyun.player.alivcplayerexpand.view.dlna.callback.OnDeviceItemClickListener
import com.aliyun.player.alivcplayerexpand.view.gesturedialog.BrightnessDialog
import com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue
import com.aliyun.player.alivcplayerexpand.view.more.ScreenCostView
import com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.calmetra.book.R
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.widget.PlayListDialog
import com.calmetra.book.widget.PlayListView

/**
 * The constructor calls initVideoPlay straight away, so every player listener is in place before
 * the caller can use the helper.
 */
class AliPlayerHelper(private var activity: Activity, video_view: AliyunVodPlayerView) {

    private var videoView: AliyunVodPlayerView = video_view

    private var mScreenShowMoreDialog: AlivcShowMoreDialog? = null

    private var mScreenCostView: ScreenCostView? = null

    /**
     * Read once from the system brightness setting during setup.
     */
    private var mCurrentBrightValue: Int = 0

    /**
     * Created on the first playlist open and reused after that; only its content view is swapped
     * on each open.
     */
    var mPlayListDialog: PlayListDialog? = null

    /**
     * Replaced by a new dialog on every "more" click; the barrage callback dismisses whichever
     * dialog is current.
     */
    var mShowMoreDialog: AlivcShowMoreDialog? = null

    /**
     * Rebuilt on every playlist open, so syncPlayList always acts on the most recent list, and it
     * stays null until the first open.
     */
    var mPlayListView: PlayListView? = null

    init {
        initVideoPlay()
    }

    /**
     * 设置视频播放器的基本属性和默认属性
     */
    private fun initVideoPlay() {
        //设置referrer
        val playerConfig = videoView.playerConfig
        playerConfig.mReferrer = "https://android.example"
        videoView.playerConfig = playerConfig

        //不设置标题栏显示
        videoView.setTitleBarCanShow(false)
        /*
         * 获取当前亮度并保持屏幕常亮
         */
        mCurrentBrightValue = getCurrentBrightValue()
        // Stops the screen from sleeping while the player view is attached.
        videoView.setKeepScreenOn(true)

        /**
         * 设置控制条的主色调
         */
        videoView.setTheme(Theme.Orange)

        // With autoplay on, playback starts by itself once the source is prepared, which is also
        // when onPrepared runs.
        videoView.setAutoPlay(true)

        videoView.setOnPreparedListener(object : IPlayer.OnPreparedListener {
            override fun onPrepared() {
                var mediaInfo = videoView.mediaInfo
                val trackInfoList = mediaInfo.trackInfos
                for (info in trackInfoList) {
                    // Any mp3 track makes the audio area visible, and several matches just set it
                    // again. The Activity's layout must contain ll_audio_area, because the result
                    // is typed as non-null.
                    if (info.vodFormat == "mp3") {
                        val llAudioArea: LinearLayout =
                            activity.findViewById(R.id.ll_audio_area)
                        llAudioArea.visibility = View.VISIBLE
                    }
                }
                mediaInfo = videoView.mediaInfo
                val trackInfoList2 = mediaInfo.trackInfos
                for (info in trackInfoList2) {
                    // Selects the first track whose format is not mp3. For example, with tracks
                    // [mp3, m3u8, mp4] the m3u8 track is chosen; if every track is mp3, nothing is
                    // selected.
                    if (info.vodFormat != "mp3") {
                        videoView.selectTrack(info)
                        break
                    }
                }
            }

        })
        /*
        * 监听系统亮度变化
        * */
        videoView.setScreenBrightness(BrightnessDialog.getActivityBrightness(activity))
        // Gesture brightness changes go to both the window and the player, so the value the
        // options dialog later reads matches the screen.
        videoView.setOnScreenBrightness(object : AliyunVodPlayerView.OnScreenBrightnessListener {
            override fun onScreenBrightness(brightness: Int) {
                setWindowBrightness(brightness)
                videoView.setScreenBrightness(brightness)
            }
        })

        /*
        * 显示更多对话框的新建
        * */
        videoView.setOnShowMoreClickListener(object : ControlView.OnShowMoreClickListener {
            override fun showMore() {

                // A fresh dialog and view are built on each click, taking the player's current
                // speed, volume, scale mode and loop flag as their starting values.
                mShowMoreDialog = AlivcShowMoreDialog(activity)
                val moreValue = AliyunShowMoreValue()
                moreValue.speed = videoView.currentSpeed
                // The player's volume is truncated to an Int for the options view.
                moreValue.volume = videoView.currentVolume.toInt()
                moreValue.scaleMode = videoView.scaleMode
                moreValue.isLoop = videoView.isLoop
                val showMoreView = ShowMoreView(activity, moreValue)
                mShowMoreDialog!!.setContentView(showMoreView)
                mShowMoreDialog!!.show()

                /*
                 * 投屏
                 */
                showMoreView.setOnScreenCastButtonClickListener(object :
                    ShowMoreView.OnScreenCastButtonClickListener {
                    override fun onScreenCastClick() {
                    }
                })

                showMoreView.setOnBarrageButtonClickListener(object :
                    ShowMoreView.OnBarrageButtonClickListener {
                    override fun onBarrageClick() {
                        if (mShowMoreDialog != null && mShowMoreDialog!!.isShowing) {
                            mShowMoreDialog!!.dismiss()
                        }
                    }
                })

                showMoreView.setOnScreenCastButtonClickListener(object :
                    ShowMoreView.OnScreenCastButtonClickListener {
                    override fun onScreenCastClick() {
                        // The screen-cast button opens the device picker.
                        showScreenCastView()
                    }
                })

                /*
                 * 速率
                 */
                showMoreView.setOnSpeedCheckedChangedListener(object :
                    ShowMoreView.OnSpeedCheckedChangedListener {
                    override fun onSpeedChanged(group: RadioGroup, checkedId: Int) {

                        // An unknown id leaves the speed as it was.
                        when (checkedId) {
                            R.id.rb_speed_normal -> videoView.changeSpeed(SpeedValue.One)
                            R.id.rb_speed_onequartern -> videoView.changeSpeed(SpeedValue.OneQuartern)
                            R.id.rb_speed_onehalf -> videoView.changeSpeed(SpeedValue.OneHalf)
                            R.id.rb_speed_twice -> videoView.changeSpeed(SpeedValue.Twice)
                            else -> {
                            }
                        }
                    }
                })

                /*
                 * 画面
                 */
                showMoreView.setOnScaleModeCheckedChangedListener(object :
                    ShowMoreView.OnScaleModeCheckedChangedListener {
                    override fun onScaleModeChanged(group: RadioGroup, checkedId: Int) {

                        // Any unrecognised id falls back to aspect fit.
                        val mode = when (checkedId) {
                            R.id.rb_scale_aspect_fit -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
                            R.id.rb_scale_aspect_fill -> IPlayer.ScaleMode.SCALE_ASPECT_FILL
                            R.id.rb_scale_to_fill -> IPlayer.ScaleMode.SCALE_TO_FILL
                            else -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
                        }

                        videoView.scaleMode = mode
                    }
                })

                /*
                * 循环
                * */
                showMoreView.setOnLoopCheckedChangedListener(object :
                    ShowMoreView.OnLoopCheckedChangedListener {
                    override fun onLoopChanged(group: RadioGroup, checkedId: Int) {
                        // Any checked id other than rb_loop_open turns looping off.
                        val isLoop = checkedId == R.id.rb_loop_open
                        videoView.setLoop(isLoop)
                    }
                })

                /*
                 * 亮度
                 */
                showMoreView.setBrightness(videoView.getScreenBrightness())// 获取当前亮度
                showMoreView.setOnLightSeekChangeListener(object :
                    ShowMoreView.OnLightSeekChangeListener {

                    override fun onStart(seekBar: SeekBar) {

                    }

                    override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // The progress is divided by 100 for the window, so 60 becomes a window
                        // brightness of 0.6; the player is given the raw 60.
                        setWindowBrightness(progress)
                        videoView.setScreenBrightness(progress)
                    }

                    override fun onStop(seekBar: SeekBar) {

                    }
                })

                /*
                 *声音
                 */
                showMoreView.setVoiceVolume(videoView.getCurrentVolume())//设置当前音量
                showMoreView.setOnVoiceSeekChangeListener(object :
                    ShowMoreView.OnVoiceSeekChangeListener {
                    override fun onStart(seekBar: SeekBar) {

                    }

                    override fun onProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // The progress is scaled by 1/100, so 45 sets a volume of 0.45.
                        videoView.setCurrentVolume(progress / 100.0f)
                    }

                    override fun onStop(seekBar: SeekBar) {

                    }
                })
            }
        })
    }

    /**
     * Only registers the open callback; the list is captured and a new PlayListView is built from
     * it on every open.
     */
    fun setFullScreenPlayList(playList: List<CourseDetailActivity.PlayAndViewBean>) {
        videoView.setOnOpenPlayListClickListener(object : ControlView.OnOpenPlayListListener {
            override fun onOpen() {
                if (mPlayListDialog == null) {
                    mPlayListDialog = PlayListDialog(activity)
                }
                mPlayListView = PlayListView(activity, playList)
                mPlayListView!!.setInnerClickListener(object : PlayListView.InnerClickListener {
                    override fun onClick() {
                        // The dialog is non-null here because onOpen creates it before this view
                        // is attached.
                        mPlayListDialog!!.dismiss()
                    }
                })

                mPlayListDialog!!.setContentView(mPlayListView!!);
                mPlayListDialog!!.show();
            }
        })
    }


    fun syncPlayList(){
        // Does nothing until the playlist has been opened at least once.
        mPlayListView?.syncState()
    }

    /**
     * 设置window的亮度
     */
    internal fun setWindowBrightness(brightness: Int) {
        val window = activity.window
        val lp = window.attributes
        // Maps the 0–100 brightness the player uses onto the window's float brightness: 100 gives
        // 1.0 and 25 gives 0.25.
        lp.screenBrightness = brightness / 100.0f
        // The changed attributes only take effect once they are assigned back to the window.
        window.attributes = lp
    }

    /**
     * 设置投屏的View
     */
    internal fun showScreenCastView() {
        // The cast dialog and its device view are created once and reused, but the item listener
        // is set again on every call.
        if (mScreenShowMoreDialog == null) {
            mScreenShowMoreDialog = AlivcShowMoreDialog(activity)
        }
        if (mScreenCostView == null) {
            mScreenCostView = ScreenCostView(activity)
        }
        mScreenShowMoreDialog!!.setContentView(mScreenCostView!!)
        mScreenShowMoreDialog!!.show()
        mScreenCostView!!.setOnDeviceItemClickListener(object : OnDeviceItemClickListener {
            override fun onItemClick(doublePosition: Int) {
                // Tapping any device item starts cast playback and then closes the picker.
                videoView.screenCostPlay()
                if (mScreenShowMoreDialog != null) {
                    mScreenShowMoreDialog?.dismiss()
                }
            }
        })
    }
    /**
     * 获取当前屏幕亮度
     */
    private fun getCurrentBrightValue(): Int {
        var defVal = 0
        val contentResolver = activity.contentResolver
        defVal = try {
            // Returns the system brightness setting, or 255 when the setting is absent; any
            // exception gives 0 instead.
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        } catch (exception: Exception) {
            exception.printStackTrace()
            0
        }
        return defVal
    }
}
