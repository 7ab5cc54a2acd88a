/*
 * Runs a Chinese read-aloud challenge screen. It shows a passage, records the user reading it
 * through an iFlytek SpeechEvaluator, shows a score, plays the recording back, and lets the user
 * publish the score or open a report. On open it asks the course API for a score this student
 * already published for the course and story; if that score has a remote URL, the screen jumps to
 * the recorded state with the report button instead of publish. Every transition here shows
 * exactly one of three bottom bars (start, recording, recorded). Scoring, playback and publishing
 * share mReadScoreBean, mAudioPath and one lazily created MediaPlayer.
 */
package com.calmetra.book.ui.course.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.PopupWindowCompat

import com.airbnb.lottie.LottieAnimationView
import com.iflytek.cloud.EvaluatorListener
import com.iflytek.cloud.EvaluatorResult
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvaluator
import com.star.tool.util.SizeUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.AddReadScore
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetRecordScore
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.ReadScoreBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.util.IFlyEvalResultParser
import com.calmetra.book.util.ReadCountDown
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CommonYesNoDialog
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.RankTipPopWindow
import com.calmetra.book.widget.TopBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 朗读挑战界面
 */
class ReadChallengeActivity: SimpleActivity() {

    /**
     * Read from the "keyCourse" extra and forwarded to the rank and report screens. Its
     * recordCourseGuid is sent with both score requests.
     */
    private var mCourseBean: CourseDetailBean? = null // 课程对象
    private var mReadStoryId: String? = null
    /**
     * Passage text that is shown to the user and passed on to the report screen.
     */
    internal var mReadStoryContent: String? = null
    /**
     * Read with !! in requestApi, so it must be set before publishing. Nothing in this class
     * assigns it.
     */
    internal var mRemotePath: String? = null
    /**
     * Holds either the remote URL of a published recording (set when the fetched score arrives) or
     * the local recording file (set by setParams). Playback and getAudioDuration read whichever
     * was written last.
     */
    internal var mAudioPath: String? = null
    /**
     * Set either by the fetched published score or by parsing the final evaluator result. Reading
     * it before either has happened throws UninitializedPropertyAccessException, for example from
     * the report button or requestApi.
     */
    internal lateinit var mReadScoreBean: ReadScoreBean
    /**
     * Created on first use by playAudio or getAudioDuration, and shared between them. audioRelease
     * nulls it so that the next call builds a new player.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Created in initEventAndData. onDestroy cancels and destroys it.
     */
    internal lateinit var mIse: SpeechEvaluator
    // 发布的时候用时
    internal var recordDuration: String? = null
    // 录音开始时间
    private var recordStartTime: Long? = null

    /**
     * True while playback is requested. playAudio's prepared listener checks it, so playback that
     * was stopped before preparation finished never starts.
     */
    private var isPlaying = false
    /**
     * True between onBeginOfSpeech and the end of the recording (stop click, countdown timeout or
     * error). While it is true, leaving through the top bar or the back key first asks for
     * confirmation.
     */
    private var isRecording = false

    /**
     * Countdown shown in tv_timer. It is started by onBeginOfSpeech and cancelled by the stop
     * button, onError and onDestroy.
     */
    private var mReadCodeDown: ReadCountDown? = null
    internal lateinit var mLoadingDialog: LoadingDialog
    private lateinit var  commonYesNoDialog: CommonYesNoDialog

    override fun getLayout() = R.layout.activity_read_challenge

    override fun initEventAndData() {
        MobclickAgent.onEventObject(this,"into_read", generateBpParam())

        // This is a non-null cast, so opening the screen without the "keyCourse" extra throws
        // here.
        mCourseBean = intent.getSerializableExtra("keyCourse") as CourseDetailBean
        mReadStoryId = intent.getStringExtra("keyReadStoryId")
        mReadStoryContent = intent.getStringExtra("keyReadStoryContent")

        mLoadingDialog = LoadingDialog(this)
        // Shared by the top bar's left button and the back key while recording. Yes finishes the
        // activity; no only dismisses the dialog.
        commonYesNoDialog = CommonYesNoDialog(this).apply {
            setOnYesNoClickListener(object : CommonYesNoDialog.OnYesNoClickListener{
                override fun onYes() {
                    this@ReadChallengeActivity.finish()
                }

                override fun onNo() {}
            })
        }
        findViewById<TopBar>(R.id.top_bar).setOnLeftAndRightClickListener(object : TopBar.OnLeftAndRightClickListener{
            override fun onRightButtonClick(v: View?) {
                MobclickAgent.onEventObject(this@ReadChallengeActivity,"click_read_rank", generateBpParam())
                Intent(this@ReadChallengeActivity,ReadRankActivity::class.java).apply {
                    putExtra("keyCourse",mCourseBean as Serializable?)
                    startActivity(this)
                }
            }

            override fun onLeftButtonClick(v: View?) {
                if (isRecording) {
                    commonYesNoDialog.show()
                }else {
                    finish()
                }
            }
        })

        // 初始化倒计时
        mReadCodeDown = ReadCountDown(
            180000L,
            findViewById(R.id.tv_timer),
            mContext,
            null
        ).apply {
            // When the countdown runs out, the recording ends the same way as the stop button,
            // except that the countdown is not cancelled here.
            setTimeOutChangeModeListener(object : ReadCountDown.TimeOutChangeMode {
                override fun changeMode() {
                    mIse.stopEvaluating()

                    isRecording = false
                    // The duration is measured in whole seconds, and each timestamp is truncated
                    // before subtracting. A start at 10.9 s and an end at 12.1 s give 12 - 10 = 2.
                    // recordStartTime must already be set by onBeginOfSpeech, or the !! throws.
                    var duration =
                        System.currentTimeMillis() / 1000 - recordStartTime!! / 1000
                    recordDuration = calculateTime(duration.toInt())

                    findViewById<LinearLayout>(R.id.ll_start_bottom).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_right_publish).visibility =View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_right_report).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.ll_result).visibility =View.VISIBLE

                    findViewById<ImageView>(R.id.iv_image).visibility =View.VISIBLE
                    findViewById<TextView>(R.id.tv_score).visibility =View.GONE
                    // A placeholder score text. The score stays hidden until the final evaluator
                    // result reaches changeScoreView.
                    findViewById<TextView>(R.id.tv_score_tip).text = "正在计算得分"
                    findViewById<RelativeLayout>(R.id.rl_point_circle).background = resources.getDrawable(R.drawable.shape_primary_radius_15)
                }
            })
        }

        // Initial state: passage shown, start bar visible, result area hidden. The getRecordScore
        // response below may replace this state.
        findViewById<TextView>(R.id.tv_read_text).text = mReadStoryContent
        findViewById<LinearLayout>(R.id.ll_start_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE 

        // The init listener ignores the initialization result.
        mIse = SpeechEvaluator.createEvaluator(this, InitListener { })

        // 开始录音
        findViewById<LinearLayout>(R.id.btn_start_record).setOnClickListener(ReadStartRecordListener(this))

        // The stop button ends evaluation. The score arrives later through
        // mEvaluatorListener.onResult, so meanwhile the result area shows the "正在计算得分"
        // placeholder.
        findViewById<LinearLayout>(R.id.btn_recording).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mIse.stopEvaluating()
                mReadCodeDown?.cancel()

                isRecording = false
                // Same whole-second subtraction as in the countdown timeout. The result is clamped
                // and formatted by calculateTime, for example 75 s becomes "01:15".
                var duration =
                    System.currentTimeMillis() / 1000 - recordStartTime!! / 1000
                recordDuration = calculateTime(duration.toInt())

                findViewById<LinearLayout>(R.id.ll_start_bottom).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_right_publish).visibility =View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_right_report).visibility =View.GONE
                findViewById<LinearLayout>(R.id.ll_result).visibility =View.VISIBLE

                findViewById<ImageView>(R.id.iv_image).visibility =View.VISIBLE
                findViewById<TextView>(R.id.tv_score).visibility =View.GONE
                findViewById<TextView>(R.id.tv_score_tip).text = "正在计算得分"
                findViewById<RelativeLayout>(R.id.rl_point_circle).background = resources.getDrawable(R.drawable.shape_primary_radius_15)
            }
        })

        // 重录
        findViewById<LinearLayout>(R.id.ll_re_record).setOnClickListener(object : View.OnClickListener {
            // Re-record stops any playback, resets the play controls to idle and returns to the
            // start bar with the result area hidden.
            override fun onClick(v: View?) {
                stopPlayAudio()

                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
                findViewById<TextView>(R.id.tv_play_state).text = "播放录音"
                findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
                isPlaying = false

                findViewById<LinearLayout>(R.id.ll_start_bottom).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
            }
        })

        // A toggle. The first tap starts playAudio and the wave animation; the second tap stops
        // the player and restores the idle icon and text.
        findViewById<LinearLayout>(R.id.ll_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isPlaying) {
                    playAudio()

                    findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave)
                        .setAnimation("audio.json")
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave)
                        .repeatCount = ValueAnimator.INFINITE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave).playAnimation()
                    findViewById<TextView>(R.id.tv_play_state).text = "正在播放"
                    // Set after playAudio returns. Its prepared callback and its failure handler
                    // both run later on the UI thread, so they see this value.
                    isPlaying = true
                }else {
                    stopPlayAudio()
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_play_state).text = "播放录音"
                    isPlaying = false
                }
            }
        })

        // 发布
        findViewById<LinearLayout>(R.id.ll_right_publish).setOnClickListener(ReadPublishListener(this))

        // Passes mReadScoreBean to the report, so a score must exist, either fetched or evaluated,
        // before this button is used.
        findViewById<LinearLayout>(R.id.ll_right_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Intent(this@ReadChallengeActivity,ReadReportActivity::class.java).apply {
                    putExtra("keyCourse",mCourseBean as Serializable?)
                    putExtra("keyReadSource",mReadScoreBean as Serializable)
                    putExtra("keyReadStoryContent",mReadStoryContent)
                    putExtra("keyReadStoryId",mReadStoryId)
                    startActivity(this)
                }
            }
        })

        // Looks up a previously published score for the student, course and story. studentGuid and
        // recordCourseGuid are read with !!, so both must be present.
        RetrofitClient.getService(CourseApi::class.java)
            .getRecordScore(
                GetRecordScore(
                    RuntimePool.getInstance().studentGuid!!,
                    mCourseBean!!.recordCourseGuid,
                    mReadStoryId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<ReadScoreBean>>(
                this,
                1,
                mLoadingDialog) {

                // An empty or missing remoteUrl means nothing was published. mReadScoreBean then
                // stays unset and the initial state remains.
                override fun onSuccess(t: ObjectResp<ReadScoreBean>?) {
                    // 没有已发布的录音时保持初始界面
                    if (t?.body?.remoteUrl.isNullOrEmpty()) {
                        return
                    }

                    // The check above already ensured body is not null.
                    mReadScoreBean = t?.body!!
                    // Playback of a published score streams from this URL until setParams
                    // overwrites mAudioPath with the local file.
                    mAudioPath = mReadScoreBean.remoteUrl

                    findViewById<LinearLayout>(R.id.ll_start_bottom).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_right_publish).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.ll_right_report).visibility =View.VISIBLE
                }
            })


    }

    /**
     * Publishes the current score. Each score is rounded to one decimal by formatPointOne, for
     * example 78.25 becomes "78.3". mRemotePath, recordDuration and recordCourseGuid must be
     * non-null, or the !! throws before any request is sent.
     */
    internal fun requestApi() {
        RetrofitClient.getService(CourseApi::class.java)
            .addReadScore(
                AddReadScore(
                    RuntimePool.getInstance().studentGuid!!,
                    mReadStoryId,
                    mCourseBean?.recordCourseGuid!!,
                    formatPointOne(mReadScoreBean.totalScore.toDouble())!!,
                    formatPointOne(mReadScoreBean.phoneScore.toDouble())!!,
                    formatPointOne(mReadScoreBean.fluencyScore.toDouble())!!,
                    formatPointOne(mReadScoreBean.integrityScore.toDouble())!!,
                    formatPointOne(mReadScoreBean.toneScore.toDouble())!!,
                    mRemotePath!!,
                    recordDuration!!
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<BaseRespBean>(
                this,
                1,
                mLoadingDialog) {

                override fun onSuccess(t: BaseRespBean?) {
                    // On success the remote path goes into mReadScoreBean, so the report screen
                    // plays the published audio.
                    Toast.makeText(this@ReadChallengeActivity,"发布成功",Toast.LENGTH_SHORT).show()
                    // 报告页播放刚发布的录音
                    mReadScoreBean.remoteUrl = mRemotePath!!

                    // The rank tip shows only while the "rankIsShow" preference is true (the
                    // default) and is then saved as false, so it appears on the first successful
                    // publish only. It is anchored under the top bar's right text, 20 dp higher.
                    if (SharedPreUtils.getInstance().getValue("rankIsShow",true)){
                        PopupWindowCompat.showAsDropDown(
                            RankTipPopWindow(this@ReadChallengeActivity),
                            findViewById<TopBar>(R.id.top_bar).rightTv,
                            0,
                            -SizeUtils.dp2px(20f),
                            Gravity.START
                        )

                        SharedPreUtils.getInstance().saveValue("rankIsShow",false)
                    }

                    // Once published, the report button replaces the publish button.
                    findViewById<LinearLayout>(R.id.ll_right_publish).visibility =View.GONE
                    findViewById<LinearLayout>(R.id.ll_right_report).visibility =View.VISIBLE
                }
            })
    }

    /**
     * Shows the final score in the recorded state.
     */
    private fun changeScoreView() {
        findViewById<LinearLayout>(R.id.ll_start_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility =View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_result).visibility =View.VISIBLE

        // The circle colour and the tip below use the total from the parser. The recalculation
        // further down replaces that total afterwards.
        if (mReadScoreBean.totalScore > 60) {
            findViewById<ImageView>(R.id.iv_image).visibility =View.GONE
            findViewById<RelativeLayout>(R.id.rl_point_circle).background = resources.getDrawable(R.drawable.shape_read_circle_green)
        }else {
            // Both branches hide iv_image; they differ only in the circle background.
            findViewById<ImageView>(R.id.iv_image).visibility =View.GONE
            findViewById<RelativeLayout>(R.id.rl_point_circle).background = resources.getDrawable(R.drawable.shape_read_circle_primary)
        }

        // Takes the first config whose range holds the total, with both bounds excluded. A total
        // equal to a bound matches no entry, and tv_score_tip keeps its previous text. The config
        // list must be loaded, or the !! throws.
        for (config in RuntimePool.getInstance().readScoreConfigList!!) {
            if (mReadScoreBean.totalScore > config.starNum && mReadScoreBean.totalScore < config.endNum) {
                findViewById<TextView>(R.id.tv_score_tip).text = config.wordsTechnique
                break
            }
        }

        // 4秒后隐藏评语
        findViewById<LinearLayout>(R.id.ll_result).postDelayed(object : Runnable {
            override fun run() {
                if (findViewById<LinearLayout>(R.id.ll_result) != null) {
                    findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
                }
            }
        },4000)

        // When the rounded total is exactly "16.0" or "0.0", every score is zeroed and "0" is
        // shown. Otherwise the total becomes the mean of fluency, integrity and phone scores, with
        // tone left out. Fluency 100, integrity 80 and phone 75 give (100 + 80 + 75) / 3 = 85.0.
        // The updated values are what requestApi later publishes.
        var score: String?
        if (formatPointOne(mReadScoreBean.totalScore.toDouble()) != "16.0" && formatPointOne(mReadScoreBean.totalScore.toDouble()) != "0.0") {
            mReadScoreBean.totalScore =
                (mReadScoreBean.fluencyScore + mReadScoreBean.integrityScore + mReadScoreBean.phoneScore) / 3
            score = formatPointOne(mReadScoreBean.totalScore.toDouble())
        }else {
            mReadScoreBean.totalScore = 0f
            mReadScoreBean.fluencyScore = 0F
            mReadScoreBean.integrityScore = 0f
            mReadScoreBean.phoneScore = 0f
            mReadScoreBean.toneScore = 0f
            score = "0"
        }

        findViewById<TextView>(R.id.tv_score).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_score).text = score
    }

    /**
     * Callbacks from the speech evaluator. Speech start switches to the recording bar and starts
     * the countdown; the final result is scored; an error returns to the start bar.
     */
    internal val mEvaluatorListener = object : EvaluatorListener {

        override fun onBeginOfSpeech() {
            // Starting time for the duration calculations in the stop button and the countdown
            // timeout.
            recordStartTime = System.currentTimeMillis()

            findViewById<LinearLayout>(R.id.ll_start_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility =View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_record_wave).setAnimation("audio.json")
            findViewById<LottieAnimationView>(R.id.lottie_record_wave).repeatCount = ValueAnimator.INFINITE
            findViewById<LottieAnimationView>(R.id.lottie_record_wave).playAnimation()
            isRecording = true

            mReadCodeDown!!.start()
        }

        override fun onResult(result: EvaluatorResult, isLast: Boolean) {

            // Only the final callback is parsed; earlier partial results are ignored.
            if (isLast) {
                val sb = "" + result.getResultString()

                mReadScoreBean = IFlyEvalResultParser().parse(sb)

                // 流利度加 15 分，最高 100 分
                mReadScoreBean.fluencyScore = mReadScoreBean.fluencyScore + 15
                if (mReadScoreBean.fluencyScore > 100) {
                    mReadScoreBean.fluencyScore = 100f
                }

                changeScoreView()
            }
        }

        override fun onEndOfSpeech() {
        }

        // On error the countdown is cancelled, the SDK's message is shown and the screen goes back
        // to the start bar. No score is produced.
        override fun onError(error: SpeechError) {
            mReadCodeDown?.cancel()
            isRecording = false
            Toast.makeText(this@ReadChallengeActivity, error.getPlainDescription(true), Toast.LENGTH_SHORT).show()

            findViewById<LinearLayout>(R.id.ll_start_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_recording_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_recorded_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle) {
        }

        override fun onVolumeChanged(volume: Int, data: ByteArray) {
        }
    }

    /**
     * Stops the countdown before tearing down the evaluator, so its timeout cannot call mIse after
     * destroy. The player is released last.
     */
    override fun onDestroy() {
        mReadCodeDown?.cancel()
        mIse.cancel()
        mIse.destroy()
        audioRelease()
        super.onDestroy()
    }

    /**
     * 参数设置
     */
    internal fun setParams() { // 设置评测语言
        // Configures a Chinese chapter-reading evaluation whose complete result is read in
        // onResult.
        mIse.setParameter("language", "zh_cn")
        // 设置需要评测的类型
        mIse.setParameter("category", "read_chapter")
        mIse.setParameter("plev", "0")
        mIse.setParameter("text_encoding", "utf-8")
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIse.setParameter(
            "vad_bos", "1800000"
        )
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIse.setParameter(
            "vad_eos", "1800000"
        )
        // 语音输入超时时间，即用户最多可以连续说多长时间；
        mIse.setParameter(
            "speech_timeout",
            "-1"
        )
        // 设置结果等级
        mIse.setParameter("result_level", "complete")
        mIse.setParameter("aue", "opus")
        mIse.setParameter(
            "audio_format",
            "wav"
        )
        // 设置音频保存路径
        mAudioPath = Environment.getExternalStorageDirectory().absolutePath + "/msc/ise.wav"
        mIse.setParameter("ise_audio_path", mAudioPath)
    }

    /**
     * Leaving the screen stops playback and resets the play controls, so they match the stopped
     * player when the user returns.
     */
    override fun onPause() {
        super.onPause()

        stopPlayAudio()
        findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
        findViewById<TextView>(R.id.tv_play_state).text = "播放录音"
        isPlaying = false
    }

    private fun playAudio() {
        // The completion listener resets the play controls when the audio ends. isPlaying is false
        // from then on.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setOnCompletionListener(object :
                MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_play_state).text = "播放录音"

                    isPlaying = false
                }
            })
        }

        try {
            // reset is required because stopPlayAudio only calls stop, and a stopped player cannot
            // start again without being reset and prepared. A published recording streams from
            // its URL, so it is prepared off the UI thread and starts only if not stopped meanwhile.
            mMediaPlayer!!.reset()
            mMediaPlayer!!.setDataSource(mAudioPath)
            // This listener is replaced on every call. It captures no state beyond isPlaying.
            mMediaPlayer!!.setOnPreparedListener { if (isPlaying) it.start() }
            mMediaPlayer!!.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
            // Only an IOException from setDataSource or reset lands here. Errors during
            // asynchronous preparation are not handled in this method.
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show()
            // 调用方设置完播放状态后再恢复为未播放界面
            findViewById<LinearLayout>(R.id.ll_play).post {
                findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
                findViewById<TextView>(R.id.tv_play_state).text = "播放录音"
                isPlaying = false
            }
        }
    }

    /**
     * Returns the length of mAudioPath in milliseconds as reported by MediaPlayer, or -1 if
     * setting the source or preparing fails. It prepares synchronously and resets the shared
     * player, so a call during playback stops that playback.
     */
    internal fun getAudioDuration(): Int {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.setOnCompletionListener(object :
                MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.lottie_play_wave).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_play_state).text = "播放录音"
                    isPlaying = false
                }
            })
        }

        try {
            mMediaPlayer!!.reset()
            mMediaPlayer!!.setDataSource(mAudioPath)
            mMediaPlayer!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
            return -1
        }

        return mMediaPlayer!!.duration
    }

    /**
     * Only stops the player; it is neither reset nor released. playAudio resets it before the next
     * use.
     */
    private fun stopPlayAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
        }
    }

    /**
     * After release the field is nulled, so playAudio and getAudioDuration create a fresh player
     * instead of using a released one.
     */
    private fun audioRelease() {
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
    }

    /**
     * Rounds half up to one decimal using the exact binary value of the double. 78.25 gives "78.3"
     * and 80.0 gives "80.0". The result is never null despite the type.
     */
    private fun formatPointOne(value: Double): String? {
        var bd = BigDecimal(value)
        bd = bd.setScale(1, RoundingMode.HALF_UP)
        return bd.toString()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // While recording, back shows the confirm dialog and skips the default handling, so the
        // screen closes only through the dialog's yes.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRecording) {
            commonYesNoDialog.show()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Formats a second count as "mm:ss", clamped to 180 seconds. Examples: 65 gives "01:05", 75
     * gives "01:15", 7 gives "00:07", and 200 is clamped to 180, giving "03:00".
     */
    internal fun calculateTime(time: Int): String? {
        var time = time
        if (time > 180) {
            time = 180
        }
        var timeStr: String? = null
        // At 60 seconds or more the time is split into minutes and seconds, and a leading zero is
        // added to any part below 10.
        if (time >= 60) {
            val minute = time / 60 // 分
            val second = time % 60 // 秒
            if (minute in 0..9 && second in 0..9) {
                timeStr = "0$minute:0$second"
            } else if (minute in 0..9 && second >= 0 && 9 < second) {
                timeStr = "0$minute:$second"
            } else if (second >= 0 && 9 >= second && minute >= 0 && 9 < minute) {
                timeStr = "$minute:0$second"
            } else {
                timeStr = "$minute:$second"
            }
        } else if (time < 60) {
            val second = time
            if (second >= 0 && 9 >= second) {
                timeStr = "00:0$second"
            } else {
                timeStr = "00:$second"
            }
        }

        return timeStr
    }
}
