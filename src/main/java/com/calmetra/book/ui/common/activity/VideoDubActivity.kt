/*
 * Runs a dubbing screen: it asks the presenter for a dub's parts, plays the source video through
 * an AliPlayer drawn on a SurfaceView, and lets the user record a voice track for each part in a
 * snapping list. Selecting a part sets a millisecond window in mStartPosition and mEndPosition.
 * The info listener pauses playback at the window's end, and the progress thread paces recording
 * across the same span. RecordManager's result listener stores each finished file on the part at
 * lastIndex, and the Complete footer button is enabled once every part has one. Presenter
 * callbacks then show loading, the merged video in the AliyunVodPlayerView, and save and share
 * actions; retry resets everything to the first part.
 */
package com.calmetra.book.ui.common.activity

import android.content.res.AssetFileDescriptor
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.util.TimeFormater
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.star.tool.util.SDCardUtils
import com.star.tool.util.ScreenUtils
import com.star.tool.util.SizeUtils
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.course.VideoDubContract
import com.calmetra.book.model.bean.course.DetailPartBean
import com.calmetra.book.model.bean.course.DubDetailBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.presenter.course.VideoDubPresenter
import com.calmetra.book.ui.common.adapter.VideoDubPartAdapter
import com.calmetra.book.util.AliPlayerHelper
import com.calmetra.book.util.PermissionDeniedAction
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.CommonYesNoDialog
import com.calmetra.book.widget.LoadingFlowView
import com.calmetra.book.widget.snaphelper.GravitySnapHelper
import com.calmetra.book.widget.snaphelper.GravitySnapRecyclerView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig

import java.io.File
import java.io.IOException
import java.util.Locale

class VideoDubActivity : BaseActivity<VideoDubContract.Presenter>(), VideoDubContract.View {

    /**
     * Path of the latest recording, which the result listener copies onto the current part's
     * recordPath.
     */
    private var mVoicePath: String? = null
    private lateinit var mAdapter: VideoDubPartAdapter
    private lateinit var mCompleteTv: TextView
    /**
     * Set only by showDubVideoId and read by the save button; being lateinit, saving before the
     * presenter reports an id throws.
     */
    private lateinit var mFinalVideoId: String
    /**
     * Assigned in showDubDetail and read by the Complete button and by sharing, so both need the
     * detail to have arrived first.
     */
    private lateinit var mDubDetailBean: DubDetailBean
    /**
     * The same list object is handed to the adapter, so flags changed here are what the rows
     * render after notifyItemChanged.
     */
    private lateinit var list: MutableList<DetailPartBean>
    /**
     * Index of the highlighted part. The snap and click handlers compare against it, and
     * recordings are attached to it.
     */
    private var lastIndex: Int = 0
    private var mMediaRecorder: MediaRecorder? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Written on the main thread and polled by the progress thread, so it is volatile to make
     * stopRecord visible to that loop.
     */
    @Volatile
    private var isRecording: Boolean = false
    private lateinit var mAliPlayer: AliPlayer
    /**
     * Start and end of the current part in milliseconds, for example a durationStart of "2.5"
     * gives 2500.
     */
    private var mStartPosition: Int = 0
    private var mEndPosition: Int = 0
    private lateinit var commonYesNoDialog: CommonYesNoDialog
    /**
     * Created lazily on the first record press, reused afterwards, and released in onDestroy.
     */
    private var mBeepPlayer: MediaPlayer? = null
    /**
     * The pb_line bar of the row being recorded, looked up again at each record start.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Built during construction on the main thread, so progress messages from the worker run on
     * the main thread. Message 1 carries a percent from 1 to 100; at 100 the touch cover is hidden
     * and recording stops, which ends the take.
     */
    private val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1) {
                val progress = msg.obj as Int
                progressBar!!.progress = progress
                if (msg.obj == 100) {
                    val mRecordView = findViewById<View>(R.id.view_cover)
                    mRecordView.visibility = View.GONE

                    stopRecord()
                }
            }
            return true
        }
    })

    override fun configStatusBar() {
        StatusBarUtil.setDarkModeWithState(this)
        StatusBarUtil.setColor(this, resources.getColor(R.color.black), 0)
    }

    override fun getLayout(): Int {
        return R.layout.activity_video_dub
    }

    override fun initPresenter() {
        mPresenter = VideoDubPresenter()
    }

    /**
     * Wires the recorder, video player, list, footer and result buttons; the dub detail itself
     * arrives later through showDubDetail.
     */
    override fun initEventAndData() {
        val recordManager = RecordManager.getInstance()
        recordManager.init(this.application, false)
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV)
        // Each changeRecordConfig call reads the current config and changes one field: 48 kHz,
        // 16-bit PCM, stereo WAV.
        recordManager.changeRecordConfig((recordManager.recordConfig as RecordConfig).setSampleRate(48000))
        recordManager.changeRecordConfig((recordManager.recordConfig as RecordConfig).setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        recordManager.changeRecordConfig((recordManager.recordConfig as RecordConfig).setChannelConfig(AudioFormat.CHANNEL_IN_STEREO))
        // Recordings are written under calmetra/record/ in external storage, which is why
        // WRITE_EXTERNAL_STORAGE is requested with RECORD_AUDIO.
        val sdcardPath = String.format(
            Locale.getDefault(),
            "%s/calmetra/record/",
            Environment.getExternalStorageDirectory().absolutePath
        )
        recordManager.changeRecordDir(sdcardPath)
        RecordManager.getInstance().changeRecordDir(sdcardPath)
        // Runs when a take finishes and writes into list[lastIndex]. lastIndex must therefore not
        // move during recording, which the touch-swallowing cover ensures. Complete is enabled
        // only when no part has a null or empty recordPath.
        RecordManager.getInstance().setRecordResultListener { result ->
            mVoicePath = result.absolutePath
            list[lastIndex].recordPath = mVoicePath!!
            mAdapter.notifyItemChanged(lastIndex)
            if (list.all { data -> !data.recordPath.isNullOrEmpty() }) {
                mCompleteTv.background = mContext.getDrawable(R.drawable.shape_primary_radius_25)
                mCompleteTv.setTextColor(mContext.getColor(R.color.white))
                mCompleteTv.isEnabled = true
            }
        }

        // The extra is assigned to a non-null String, so a missing "keyDubId" fails here at
        // runtime.
        val dubId: String = intent.getStringExtra("keyDubId")
        mPresenter.getDubDetail(dubId)

        commonYesNoDialog = CommonYesNoDialog(this)
        commonYesNoDialog.setOnYesNoClickListener(object :
            CommonYesNoDialog.OnYesNoClickListener {
            override fun onYes() {
                finish()
            }

            override fun onNo() {

            }
        })

        val backView = findViewById<ImageView>(R.id.iv_left_white)
        // While recording, leaving goes through the confirmation dialog, whose onYes finishes the
        // activity.
        backView.setOnClickListener {
            if (isRecording) {
                commonYesNoDialog.show()
                commonYesNoDialog.setDesc("正在配音中，确认离开？\n离开后录音将不会被保留")
            } else {
                finish()
            }
        }

        val imageWidth: Int = ScreenUtils.getScreenWidth()
        // 16:9 height from screen width; for example, 1080 gives 1080 * 9 / 16 = 607 after integer
        // division.
        val imageHeight: Int = imageWidth * 9 / 16
        val coverView = findViewById<RelativeLayout>(R.id.rl_video)
        val coverViewParams: ViewGroup.LayoutParams = coverView.layoutParams
        coverViewParams.height = imageHeight
        val videoView = findViewById<AliyunVodPlayerView>(R.id.video_view)
        val videoViewParams: ViewGroup.LayoutParams = videoView.layoutParams
        videoViewParams.height = imageHeight
        AliPlayerHelper(this, findViewById(R.id.video_view))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setCustomerControlView()
        findViewById<AliyunVodPlayerView>(R.id.video_view).setTheme(Theme.Orange)
        // This player drives the dubbing preview on surface_view; video_view is used separately
        // for the merged result.
        mAliPlayer = AliPlayerFactory.createAliPlayer(applicationContext)
        // On each position update it refreshes the time labels and seek bar and pauses once the
        // current part's end is reached. Playback therefore stops at mEndPosition whether the user
        // is watching or recording.
        mAliPlayer.setOnInfoListener { infoBean ->
            if (InfoCode.CurrentPosition == infoBean.code) {
                val position: Long = infoBean.extraValue
                findViewById<TextView>(R.id.tv_video_position).text = TimeFormater.formatMs(position)
                findViewById<TextView>(R.id.tv_video_duration).text =
                    "/" + TimeFormater.formatMs(mAliPlayer.duration)
                findViewById<SeekBar>(R.id.seek_bar).progress = position.toInt()
                findViewById<SeekBar>(R.id.seek_bar).max = mAliPlayer.duration.toInt()
                if (position >= mEndPosition) {
                    mAliPlayer.pause()
                }
            }
        }
        // The player is bound to the surface only while the surface exists, and unbound on destroy
        // so it never draws to a dead surface.
        findViewById<SurfaceView>(R.id.surface_view).holder.addCallback(object :
            SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                mAliPlayer.setDisplay(surfaceHolder)
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder, format: Int, width: Int,
                height: Int,
            ) {
                mAliPlayer.redraw()
            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                mAliPlayer.setDisplay(null)
            }
        })
        // Swallows touches while recording
        findViewById<View>(R.id.view_cover).setOnClickListener {

        }

        findViewById<GravitySnapRecyclerView>(R.id.rv_dub).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = VideoDubPartAdapter()
        findViewById<GravitySnapRecyclerView>(R.id.rv_dub).adapter = mAdapter
        findViewById<GravitySnapRecyclerView>(R.id.rv_dub).enableSnapping(true)
        findViewById<GravitySnapRecyclerView>(R.id.rv_dub).setSnapListener(object :
            GravitySnapHelper.SnapListener {
            // The position < list.size check skips the footer, which sits at index list.size. The
            // old row is unhighlighted and its audio stopped; then the new window is computed, the
            // video replays it with sound, and lastIndex moves.
            override fun onSnap(position: Int) {
                if (position < list.size) {
                    mAdapter.data[lastIndex].isCurrentItem = false
                    mAdapter.notifyItemChanged(lastIndex)
                    stopPlayAudio()
                    mStartPosition = (mAdapter.data[position].durationStart.toFloat() * 1000F).toInt()
                    mEndPosition = (mAdapter.data[position].durationEnd.toFloat() * 1000F).toInt()
                    mAliPlayer.seekTo(mStartPosition)
                    mAliPlayer.isMute = false
                    mAliPlayer.start()
                    mAdapter.data[position].isCurrentItem = true
                    mAdapter.notifyItemChanged(position)
                    lastIndex = position
                }
            }
        })
        // Tapping a row other than the current one only triggers snapToNextPosition; the selection
        // itself changes through onSnap.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (lastIndex != position) {
                findViewById<GravitySnapRecyclerView>(R.id.rv_dub).snapToNextPosition(true)
            }
        }
        // Child buttons act only on the current row; on any other row they behave like a row tap.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (lastIndex == position) {
                val bean = adapter.data[position] as DetailPartBean
                when (view.id) {
                    R.id.iv_play_record -> {
                        // Replays the part's video muted while the recorded file plays, so the
                        // user hears their voice over the picture.
                        mAliPlayer.seekTo(mStartPosition)
                        mAliPlayer.isMute = true
                        mAliPlayer.start()
                        playAudio(bean.recordPath)
                    }
                    // Recording needs the microphone and external storage, since files go under
                    // calmetra/record/.
                    R.id.iv_start_record -> AndPermission.with(this)
                        .permission(
                            "android.permission.RECORD_AUDIO",
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        )
                        .onGranted(object : Action<MutableList<String>> {
                            override fun onAction(data: MutableList<String>?) {
                                // The video pauses and the beep plays. The cover is shown to block
                                // touches, and after half a second startRecord restarts the muted
                                // video from the part start.
                                mAliPlayer.pause()
                                if (mBeepPlayer == null) mBeepPlayer =
                                    buildMediaPlayer()
                                mBeepPlayer?.start()
                                val mRecordView = findViewById<View>(R.id.view_cover)
                                mRecordView.visibility = View.VISIBLE
                                Thread.sleep(500)
                                startRecord()
                                progressBar =
                                    (view.parent as ViewGroup).findViewById<View>(
                                        R.id.pb_line
                                    ) as ProgressBar
                                Thread(Runnable {
                                    // Milliseconds per percent step; for example, a window from
                                    // 2500 to 7500 gives 5000 / 100 = 50 ms, so 100 steps take
                                    // about five seconds. Integer division makes windows under 100
                                    // ms sleep 0.
                                    val speed = (mEndPosition - mStartPosition) / 100
                                    for (i in 1..100) run {
                                        // Leaves the loop as soon as recording is stopped
                                        // elsewhere, for example by onDestroy.
                                        if (!isRecording) return@Runnable
                                        val msg = Message()
                                        msg.what = 1
                                        msg.obj = i
                                        mHandler.sendMessage(msg)
                                        Thread.sleep(speed.toLong())
                                    }
                                }).start()
                            }
                        })
                        .onDenied(PermissionDeniedAction(this))
                        .start()
                    R.id.ll_play_video -> {
                        // Stops any recording playback and replays the part with sound.
                        stopPlayAudio()
                        mAliPlayer.seekTo(mStartPosition)
                        mAliPlayer.isMute = false
                        mAliPlayer.start()
                    }
                }
            } else {
                findViewById<GravitySnapRecyclerView>(R.id.rv_dub).snapToNextPosition(true)
            }
        }
        // Footer row that holds the Complete button below the last part.
        val fl = LinearLayout(this)
        fl.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(500f))
        fl.gravity = Gravity.CENTER_HORIZONTAL
        mCompleteTv = TextView(this)
        val lp = LinearLayout.LayoutParams(SizeUtils.dp2px(180f), SizeUtils.dp2px(45f))
        lp.topMargin = SizeUtils.dp2px(30f)
        mCompleteTv.layoutParams = lp
        mCompleteTv.background = mContext.getDrawable(R.drawable.shape_primary_radius_25)
        mCompleteTv.setTextColor(mContext.getColor(R.color.white))
        mCompleteTv.gravity = Gravity.CENTER
        mCompleteTv.text = "完成"
        mCompleteTv.textSize = 18F
        val textPaint = mCompleteTv.paint
        textPaint.isFakeBoldText = true
        // Pauses both video and recording playback before the presenter merges the recordings
        // described by mDubDetailBean.
        mCompleteTv.setOnClickListener {
            mAliPlayer.pause()
            mMediaPlayer?.stop()
            mPresenter.localDub(mDubDetailBean)
        }
        // The button starts grey and disabled; the result listener re-enables it once every part
        // is recorded.
        mCompleteTv.background = mContext.getDrawable(R.drawable.shape_d4d4d9_radius_25)
        mCompleteTv.setTextColor(mContext.getColor(R.color.text_grey_6C6C80))
        mCompleteTv.isEnabled = false
        fl.addView(mCompleteTv)
        mAdapter.addFooterView(fl)

        val saveView = findViewById<TextView>(R.id.tv_save_record)
        saveView.setOnClickListener {
            mPresenter.saveDub(dubId, mFinalVideoId)
        }

        val shareView = findViewById<TextView>(R.id.tv_share_record)
        shareView.setOnClickListener {
            mPresenter.getShareInfo(dubId)
        }

        val retryView = findViewById<TextView>(R.id.tv_retry)
        // Returns from the result view to dubbing. It clears every recordPath and selects the
        // first part, replays its window and disables Complete again. list[0] assumes a non-empty
        // list was loaded.
        retryView.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_below_video).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_video).visibility = View.VISIBLE
            findViewById<AliyunVodPlayerView>(R.id.video_view).visibility = View.GONE
            findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
            list.forEach { bean ->
                bean.recordPath = ""
                bean.isCurrentItem = false
            }
            list[0].isCurrentItem = true
            mAdapter.replaceData(list)
            findViewById<GravitySnapRecyclerView>(R.id.rv_dub).scrollToPosition(0)
            lastIndex = 0
            mStartPosition = (list[0].durationStart.toFloat() * 1000F).toInt()
            mEndPosition = (list[0].durationEnd.toFloat() * 1000F).toInt()
            mAliPlayer.seekTo(mStartPosition)
            mAliPlayer.isMute = false
            mAliPlayer.start()
            mCompleteTv.background = mContext.getDrawable(R.drawable.shape_d4d4d9_radius_25)
            mCompleteTv.setTextColor(mContext.getColor(R.color.text_grey_6C6C80))
            mCompleteTv.isEnabled = false
        }
    }

    /**
     * Removing the result listener before stopping keeps the final take from being written into
     * the list and adapter of a closing screen. Pending progress messages are dropped so they
     * cannot reach views afterwards.
     */
    override fun onDestroy() {
        if (isRecording) {
            RecordManager.getInstance().setRecordResultListener(null)
            stopRecord()
        }
        mHandler.removeCallbacksAndMessages(null)
        mAliPlayer.stop()
        mAliPlayer.setSurface(null)
        mAliPlayer.release()
        audioRelease()
        mBeepPlayer?.release()
        mBeepPlayer = null
        findViewById<AliyunVodPlayerView>(R.id.video_view).onDestroy()
        super.onDestroy()
    }

    /**
     * While recording, back shows the confirmation and skips super, so the key does not close the
     * screen by itself.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode && isRecording) {
            commonYesNoDialog.show()
            commonYesNoDialog.setDesc("正在配音中，确认离开？\n离开后录音将不会被保留")
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sets up an AAC recorder writing a new .m4a named by the current time in milliseconds under
     * calmetra/cache/; the cache folder is created first if needed.
     */
    private fun initRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = MediaRecorder()
        }
        mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        // 设置输出格式
        mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        // 设置编码格式
        mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        val path: String = System.currentTimeMillis().toString() + ".m4a"
        val rootPath = SDCardUtils.getSDCardPathByEnvironment()
        val pathFile = File("$rootPath/calmetra/cache/")
        if (!pathFile.exists()) {
            pathFile.mkdirs()
        }
        val file = File("$rootPath/calmetra/cache/$path")
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        mVoicePath = file.absolutePath
        mMediaRecorder!!.setOutputFile(file.absolutePath)
        try {
            mMediaRecorder!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The flag is set before recording starts so the progress thread sees true on its first check.
     * The video restarts muted from the part start so the voice is recorded over a silent picture.
     */
    fun startRecord() {
        isRecording = true
        RecordManager.getInstance().start()
        mAliPlayer.seekTo(mStartPosition)
        mAliPlayer.isMute = true
        mAliPlayer.start()
    }

    private fun stopRecord() {
        // Clearing the flag ends the progress loop; stopping RecordManager finishes the file that
        // the result listener receives.
        isRecording = false
        RecordManager.getInstance().stop()
    }

    /**
     * One MediaPlayer is reused; reset returns it to the idle state that setDataSource requires,
     * and prepare loads synchronously before start. Only IOException is caught here.
     */
    fun playAudio(audioPath: String?) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setOnCompletionListener { mp -> }
        }
        try {
            mMediaPlayer!!.reset()
            mMediaPlayer!!.setDataSource(audioPath)
            mMediaPlayer!!.prepare()
            mMediaPlayer!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun stopPlayAudio() {
        mMediaPlayer?.stop()
    }

    /**
     * Stops and frees the recording player and clears the field, so a later playAudio would build
     * a new one.
     */
    private fun audioRelease() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
    }

    /**
     * The beep raw resource is opened as a descriptor with offset and length, since it lives
     * inside the package file. Returns null if loading fails, which the caller's ?.start
     * tolerates.
     */
    fun buildMediaPlayer(): MediaPlayer? {
        // 播放提示音
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        val file: AssetFileDescriptor = resources.openRawResourceFd(R.raw.beep)
        try {
            mediaPlayer.setDataSource(file.fileDescriptor, file.startOffset, file.length)
            file.close()
            mediaPlayer.setVolume(1.0F, 1.0F)
            mediaPlayer.prepare()
        } catch (ioe: IOException) {
            return null
        }
        return mediaPlayer
    }

    /**
     * A null detail or an empty part list leaves list and mDubDetailBean unset. Otherwise, the
     * first part is highlighted and its window becomes the playback range.
     */
    override fun showDubDetail(dubDetailBean: DubDetailBean?) {
        if (dubDetailBean != null) {
            mDubDetailBean = dubDetailBean
            val dubName: String? = dubDetailBean.dubName
            findViewById<TextView>(R.id.tv_dub_name).text = dubName
            val detailParts: MutableList<DetailPartBean>? = dubDetailBean.dubs.toMutableList()
            // detailParts comes from toMutableList and cannot be null, so only the emptiness check
            // decides this branch.
            if (detailParts != null && detailParts.isNotEmpty()) {
                list = detailParts
                list[0].isCurrentItem = true
                mAdapter.replaceData(list)
                mStartPosition = (list[0].durationStart.toFloat() * 1000F).toInt()
                mEndPosition = (list[0].durationEnd.toFloat() * 1000F).toInt()
            }
        }
    }

    override fun showLoadingText(loadingText: String) {
        findViewById<LoadingFlowView>(R.id.loading_flow_view).show()
        findViewById<LoadingFlowView>(R.id.loading_flow_view).setText(loadingText)
    }

    /**
     * Loads the video path from the presenter into the preview player and starts it at the first
     * part's window with sound.
     */
    override fun prepareSuccess(videoPath: String) {
        findViewById<LoadingFlowView>(R.id.loading_flow_view).dismiss()
        val source = UrlSource()
        source.uri = videoPath
        mAliPlayer.setDataSource(source)
        mAliPlayer.prepare()
        mAliPlayer.seekTo(mStartPosition)
        mAliPlayer.isMute = false
        mAliPlayer.start()
    }

    override fun prepareFail() {
        findViewById<LoadingFlowView>(R.id.loading_flow_view).dismiss()
        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * The share title joins the student name and the dub name; a missing user info yields the text
     * "null" in front.
     */
    override fun toShareInfo(shareUrl: String) {
        ShareUtils.getInstance(this@VideoDubActivity)
            .share(
                shareUrl,
                RuntimePool.getInstance()
                    .userBasicInfo?.studentName + "的" + "《" + mDubDetailBean.dubName + "》配音作品，快来听一听", " ",
                ""
            )
    }

    override fun showDubVideoId(videoId: String) {
        mFinalVideoId = videoId
    }

    /**
     * Switches to the result layout, hides the preview area and loads videoId as a local URI into
     * video_view. Only save is offered until saving succeeds.
     */
    override fun dubComplete(videoId: String) {
        findViewById<LoadingFlowView>(R.id.loading_flow_view).dismiss()
        findViewById<LinearLayout>(R.id.ll_below_video).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result).text = "恭喜你\n配音已经合成啦"
        findViewById<TextView>(R.id.tv_save_record).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_share_record).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_video).visibility = View.GONE
        findViewById<AliyunVodPlayerView>(R.id.video_view).visibility = View.VISIBLE
        val source = UrlSource()
        source.setUri(videoId)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setLocalSource(source)
    }

    override fun dubFail() {
        Toast.makeText(this, "合成失败，请再次尝试！", Toast.LENGTH_SHORT).show()
        findViewById<LoadingFlowView>(R.id.loading_flow_view).dismiss()
    }

    /**
     * Plays a hosted video in video_view using the presenter-supplied play auth, with a fixed
     * region.
     */
    override fun playDubVideo(videoId: String, playAuth: PlayAuthBean) {
        val vidAuth = VidAuth()
        vidAuth.setVid(videoId)
        vidAuth.setPlayAuth(playAuth.playAuth)
        vidAuth.setRegion("cn-shanghai")
        findViewById<AliyunVodPlayerView>(R.id.video_view).setAuthInfo(vidAuth)
        findViewById<AliyunVodPlayerView>(R.id.video_view).start()
    }

    /**
     * After a successful save, the save button is replaced by the share button.
     */
    override fun saveDubSuccess() {
        findViewById<TextView>(R.id.tv_result).text = "保存成功\n分享给朋友听一听吧"
        findViewById<TextView>(R.id.tv_save_record).visibility = View.GONE
        findViewById<TextView>(R.id.tv_share_record).visibility = View.VISIBLE
    }
}
