/*
 * Drives a course detail screen: it loads the course and the viewer's per-video watch permissions
 * through the presenter, then builds a header with the cover, tags, activity entries and a
 * horizontal strip of video chapters above a paged comment list. A tapped chapter, or the resumed
 * one, goes through changeVideo, which asks the presenter for play authorization; the presenter
 * answers through playVideo, which feeds the Aliyun player view. Shared state is mPlayList, in
 * which at most one entry has isPlaying set, together with mCurrentPlayIndex. onStop saves the
 * playback position for the course so that a later visit can seek back to it. An audio screen
 * started for result hands the index and position back, and onActivityResult resumes there.
 */
package com.calmetra.book.ui.course.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.view.control.ControlView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode
import com.aliyun.player.source.VidAuth
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.preview.ImagePreviewActivity
import com.star.tool.util.KeyboardUtils
import com.star.tool.util.ScreenUtils
import com.star.tool.util.SizeUtils
import com.star.tool.util.StatusBarUtil
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.CourseWhiteList
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.calculateTime
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.course.CourseDetailContact
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.bean.common.UpdateCourseCommentEvent
import com.calmetra.book.model.bean.common.UserTypeChange
import com.calmetra.book.model.bean.course.ContinuePlayBean
import com.calmetra.book.model.bean.course.CourseCommentBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CourseInfoBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.bean.course.Video
import com.calmetra.book.presenter.course.CourseDetailPresenter
import com.calmetra.book.service.CourseAudioPlayer
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.course.adapter.CommentForbidAdapter
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.util.AliPlayerHelper
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.util.SimpleCountDown
import com.calmetra.book.widget.CommonTipDialog
import com.calmetra.book.widget.CourseInfoDialog
import com.calmetra.book.widget.CourseRecycleViewNew
import com.calmetra.book.widget.CourseShareDialog
import com.calmetra.book.widget.GlideRoundTransform
import com.calmetra.book.widget.LoadingFlowView
import com.calmetra.book.widget.ViewHolder
import com.calmetra.book.widget.VoiceWaveView
import com.calmetra.book.widget.WriteCommentDialog

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseDetailActivity : BaseActivity<CourseDetailContact.Presenter>(),
    CourseDetailContact.View,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the "keyCourseID" extra in initEventAndData and passed to every presenter call; it
     * is also the SharedPreUtils key for the saved resume position.
     */
    private lateinit var courseId: String

    /**
     * Header inflated once and added to the comment adapter, so the header takes adapter position
     * 0 and comment i sits at adapter position i + 1.
     */
    private lateinit var mHeadView: View

    /**
     * Shared Glide options that round the cover image corners with GlideRoundTransform(8).
     */
    private val  imageOptions = RequestOptions().transform(
        GlideRoundTransform(8)
    )

    /**
     * Stay null until the server has reported a state; the like and collect click handlers do
     * nothing while their value is null, and 1 means liked or collected.
     */
    private var mIsPraise: Int? = null
    private var mIsCollected: Int? = null

    /**
     * Ties an inflated chapter item view to its Video; isPlaying marks the highlighted chapter and
     * is what the share, like, audio-switch and paywall code scan for.
     */
    data class PlayAndViewBean(
        var view: View,
        var video: Video,
        var isPlaying: Boolean = false
    )

    /**
     * Built by generateView in the same order as the course's videos; stays null until a course
     * with videos arrives, so handlers that use !! on it assume that has happened.
     */
    private var mPlayList: MutableList<PlayAndViewBean>? = null
    /**
     * Index into mPlayList of the current chapter; onStop saves it, and the completion listener
     * and heat countdown read it.
     */
    private var mCurrentPlayIndex: Int = 0

    private lateinit var commentAdapter: CommentForbidAdapter

    private lateinit var writeCommentDialog: WriteCommentDialog
    private lateinit var courseInfoDialog: CourseInfoDialog
    private var mCheckInTv: TextView? = null

    private lateinit var courseShareDialog: CourseShareDialog

    //用户观看权益鉴权
    private var mPermission: CoursePermissionBean? = null
    /**
     * Set once in initEventAndData from the VIP info when an access token exists; it decides
     * whether a locked chapter leads to login or to the share dialog.
     */
    private var mUserType: Int = 0 // 0 未登录 1非会员 2会员

    private var mCourseDetail: CourseDetailBean? = null
    private var mCourseInfoBean: CourseInfoBean? = null
    /**
     * Only one countdown is kept: each new chapter cancels the old one before starting a fresh
     * one, and onDestroy cancels the last.
     */
    private var mCountDown: SimpleCountDown? = null
    private lateinit var viewViewHelper: AliPlayerHelper
    /**
     * Resume request from the saved position: generateView sets both, and the play-state listener
     * seeks once to mSeekPosition on the first started state, then clears the flag.
     */
    private var mNeedSeek = false
    private var mSeekPosition = 0

    /**
     * Set when onPause paused a playing video, or from the audio screen's result; onResume
     * restarts playback and clears it, and the first-frame listener pauses while it is set.
     */
    private var needContinue = false

    private lateinit var tipDialog: CommonTipDialog
    /**
     * Start time of the current viewing span, sent with addStudyTimeLog; onRestart only refreshes
     * it when a span has already begun.
     */
    private var startTime: Long? = null
    private var mKnowledgeSelect = false
    /**
     * Position handed back from the audio screen for a different chapter; the first rendered frame
     * seeks to it, and the field is then reset to 0 so later frames do not seek again.
     */
    private var mAudioPosition = 0
    private var mIsAudioType = false


    override fun initPresenter() {
        mPresenter = CourseDetailPresenter()
    }

    override fun configStatusBar() {
        StatusBarUtil.setDarkModeWithState(this)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.black),
            0
        )
    }

    override fun getLayout() = R.layout.activity_course

    /**
     * Wires every view and listener before the two presenter requests at the end; the responses
     * arrive later through the View callbacks.
     */
    override fun initEventAndData() {
        // The loading view stays up until showCourseDetail or stateError dismisses it.
        findViewById<LoadingFlowView>(R.id.loading_view).show()
        EventBus.getDefault().register(this)
        // The !! means the screen cannot open without a course id extra.
        courseId = intent.getStringExtra("keyCourseID")!!
        // The !! on membershipStatusID assumes that VIP info is always present once a token
        // exists.
        if (!StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
            mUserType = RuntimePool.getInstance().userVipInfo?.membershipStatusID!!
        }
        writeCommentDialog = WriteCommentDialog(this)
        writeCommentDialog.setCallBack(object : WriteCommentDialog.CallBack {
            override fun onSendClick(commentText: String) {
                mPresenter.addComment(courseId, commentText)
            }
        })

        courseInfoDialog = CourseInfoDialog(this)

        courseShareDialog = CourseShareDialog(this)
        courseShareDialog.setOnShareBtnClickListener(object :
            CourseShareDialog.OnShareBtnClickListener {
            override fun onClick(videoGuid: String, title: String) {
                mPresenter.addShareToWatch(courseId, videoGuid, title)
            }
        })

        // The helper is given the player view; generateView and changeVideo later pass it the play
        // list so that its full-screen playlist stays in step.
        viewViewHelper = AliPlayerHelper(this, findViewById(R.id.video_view))

        initTopBar()

        // Follows the player's own screen-mode changes, so the surrounding layout is rearranged
        // whenever the player enters or leaves full screen.
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOrientationChangeListener(
            object :
                AliyunVodPlayerView.OnOrientationChangeListener {
                override fun orientationChange(
                    from: Boolean,
                    currentMode: AliyunScreenMode
                ) {
                    if (currentMode == AliyunScreenMode.Full) {
                        changeScreenMode(true)
                    } else {
                        changeScreenMode(false)
                    }
                }

            })

        findViewById<AliyunVodPlayerView>(R.id.video_view)
            .setOnFirstFrameStartListener(object : IPlayer.OnRenderingStartListener {
                // Runs on the first rendered frame. A pending needContinue keeps the video paused,
                // and a position handed back from the audio screen is applied once and cleared.
                override fun onRenderingStart() {
                    if (needContinue) {
                        findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
                    }
                    if (mAudioPosition != 0) {
                        findViewById<AliyunVodPlayerView>(R.id.video_view).seekTo(mAudioPosition)
                        mAudioPosition = 0
                    }
                }
            })

        // The back and audio-switch buttons are shown and hidden together with the player's
        // control bar.
        findViewById<AliyunVodPlayerView>(R.id.video_view)
            .setOnControlViewHideListener(object : ControlView.OnControlViewHideListener {
                override fun onControlViewHide() {
                    findViewById<ImageView>(R.id.iv_left_white).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_switch_audio).visibility = View.GONE
                }
            })

        findViewById<AliyunVodPlayerView>(R.id.video_view)
            .setOnControlViewShowListener(object : ControlView.OnControlViewShowListener {
                override fun onControlViewShow() {
                    findViewById<ImageView>(R.id.iv_left_white).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_switch_audio).visibility = View.VISIBLE
                }
            })

        // Gives the comment list the views that it coordinates with while scrolling; play() is
        // called on it in playVideo.
        findViewById<CourseRecycleViewNew>(R.id.rv_comment).setRelativeView(
            findViewById(R.id.ll_top),
            findViewById(R.id.video_view),
            findViewById(R.id.view_line),
            findViewById(R.id.view_shadow)
        )
        findViewById<ImageView>(R.id.iv_left_white).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_left_black).setOnClickListener {
            finish()
        }

        // A null or empty overTime leads to the product page with product type 1; any other value
        // leads to the VIP service page. toVipDialog makes the same split.
        if (RuntimePool.getInstance().userBasicInfo?.overTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_become_vip).text = "免费试用"
            findViewById<TextView>(R.id.tv_become_vip).setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("KeyProductType", 1);
                startActivity(Intent(this, ProductActivity::class.java).apply { putExtras(bundle) })
            }
        } else {
            findViewById<TextView>(R.id.tv_become_vip).text = "成为VIP"
            findViewById<TextView>(R.id.tv_become_vip).setOnClickListener {
                val intent = Intent(this, VipServiceActivity::class.java)
                startActivity(intent)
            }
        }

        // Opens the audio screen for the highlighted chapter. It passes the course, the
        // permission, the chapter index, the player position and whether it is playing, and the
        // result returns under request code 4387. Nothing happens while the paywall overlay is
        // visible, or when no chapter is marked as playing.
        findViewById<ImageView>(R.id.iv_switch_audio).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_become_vip).visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            mCourseDetail?.let { courseDetail ->
                mPlayList?.let {
                    for (i in it.indices) {
                        if (it[i].isPlaying) {
                            val intent = Intent(this, CourseAudioActivity::class.java)
                            intent.putExtra("keyCourse", mCourseDetail as Serializable)
                            intent.putExtra(
                                "KeyCoursePermission",
                                mPermission as Serializable?
                            )
                            intent.putExtra("KeyCourseAudioIndex", i)
                            intent.putExtra(
                                "KeyCourseAudioPosition",
                                findViewById<AliyunVodPlayerView>(R.id.video_view).currentPosition
                            )
                            intent.putExtra(
                                "KeyCourseAudioState",
                                findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying
                            )
                            startActivityForResult(intent, 4387)
                            break
                        }

                    }

                }

            }

        }

        // The fixed seed makes the 51 wave bars get the same heights, each in 0..99, on every
        // launch.
        val random = Random(43)
        for (i in 0 until 51) {
            findViewById<VoiceWaveView>(R.id.voice_wave).addBody(random.nextInt(100))
        }

        // Leaves audio mode: it stops the audio player, hides the audio panel and wave, then
        // requests video authorization for the current chapter so that playVideo resumes the
        // video.
        findViewById<TextView>(R.id.tv_return_video).setOnClickListener {
            CourseAudioPlayer.stop()
            mIsAudioType = false
            findViewById<RelativeLayout>(R.id.rl_audio).visibility = View.GONE
            findViewById<VoiceWaveView>(R.id.voice_wave).stop()
            mPlayList?.get(mCurrentPlayIndex)?.video?.let {
                mPresenter.getVideoAuthToPlay(courseId, it)
            }

        }

        mHeadView = layoutInflater.inflate(R.layout.layout_course_head, null)

        // Looks up the playing chapter for sharing; the last entry with isPlaying set wins. The
        // share URL then comes back through share(). Nothing happens when no chapter is playing.
        findViewById<ImageView>(R.id.iv_share).setOnClickListenerWithLoginCheck {
            mCourseDetail?.let {
                if (mPlayList != null) {
                    var mCurrentVideoBean: Video? = null
                    for (i in mPlayList!!.indices) {
                        if (mPlayList!![i].isPlaying) {
                            mCurrentVideoBean = mPlayList!![i].video
                        }
                    }
                    mCurrentVideoBean?.let {
                        mPresenter.getShareInfo(
                            it.videoGuid,
                            courseId
                        )
                        val map = generateBpParam()
                        map["courseName"] = mCourseDetail!!.recordCourseName
                        map["videoName"] = it.recordCourseVideoName
                        MobclickAgent.onEventObject(
                            this@CourseDetailActivity,
                            "share_video",
                            map
                        )
                    }
                }
            }

        }

        findViewById<CourseRecycleViewNew>(R.id.rv_comment).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        commentAdapter = CommentForbidAdapter()
        // Child clicks on a comment: the like area toggles the like through the presenter. For
        // other children, media type "2" opens the first media URL in the simple player, and any
        // other type opens the image preview.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as CourseCommentBean
            if (view.id == R.id.ll_praise) {
                if (data.isHaveThumbUp != 1) {
                    mPresenter.praiseComment(data.commentId, courseId)
                } else {
                    mPresenter.cancelPraiseComment(data.commentId, courseId)
                }
            } else {
                if (data.mediaTypeID == "2") {
                    val intent = Intent(this, SimplePlayerActivity::class.java)
                    intent.putExtra("keyVideoUrl", data.mediaParam?.get(0))
                    startActivity(intent)
                } else {
                    // The tapped image view picks the start index: the second view gives 1, the
                    // third gives 2, and anything else gives 0.
                    var index = 0
                    when (view.id) {
                        R.id.iv_image_two -> {
                            index = 1
                        }
                        R.id.iv_image_three -> {
                            index = 2
                        }
                    }
                    // Every media URL becomes an ImageInfo, but only the tapped one gets the
                    // view's size and window position, so the preview can start from that image.
                    // The !! assumes image comments always carry mediaParam.
                    val intent = Intent(mContext, ImagePreviewActivity::class.java)
                    val bundle = Bundle()
                    val imageInfoList: ArrayList<ImageInfo> = ArrayList()
                    for (item in data.mediaParam!!) {
                        val imageInfo = ImageInfo()
                        imageInfo.bigImageUrl = item
                        imageInfoList.add(imageInfo)
                    }
                    imageInfoList[index].bigImageUrl = data.mediaParam!![index]
                    imageInfoList[index].imageViewWidth = view.width
                    imageInfoList[index].imageViewHeight = view.height
                    val locations = IntArray(2)
                    view.getLocationInWindow(locations)
                    imageInfoList[index].imageViewX = locations[0]
                    imageInfoList[index].imageViewY = locations[1]

                    bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, imageInfoList)
                    bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        }
        // Load more starts disabled; showCommentList turns it on only after a first page of
        // exactly 10 comments.
        commentAdapter.setOnLoadMoreListener(
            this,
            findViewById(R.id.rv_comment)
        )
        commentAdapter.setEnableLoadMore(false)
        findViewById<CourseRecycleViewNew>(R.id.rv_comment).adapter = commentAdapter
        // The header goes in after the adapter is attached, which shifts comment indices by one
        // (see praiseSuccess).
        commentAdapter.addHeaderView(mHeadView)

        tipDialog = CommonTipDialog(this)

        // Whitelisted courses open the comment dialog at once; other courses first need birthday,
        // cityName and gradeType in the profile, otherwise the profile prompt is shown. The !! on
        // mCourseDetail assumes the course has loaded.
        findViewById<LinearLayout>(R.id.ll_write).setOnClickListenerWithLoginCheck {

            if (CourseWhiteList.contain(mCourseDetail!!.recordCourseGuid)) {
                writeCommentDialog.show()
                return@setOnClickListenerWithLoginCheck
            }
            val userInfo = RuntimePool.getInstance().userBasicInfo!!
            if (userInfo.birthday.isNullOrEmpty() || userInfo.cityName.isNullOrEmpty() || userInfo.gradeType.isNullOrEmpty()) {
                toUserEditDialog()
            } else {
                writeCommentDialog.show()
            }

        }
        // Likes or unlikes the playing chapter depending on mIsPraise. The !! on the videoGuid
        // assumes some entry has isPlaying set.
        findViewById<ImageView>(R.id.iv_zan).setOnClickListenerWithLoginCheck {
            if (mIsPraise != null) {
                var mCurrentVideoBean: Video? = null
                for (i in mPlayList!!.indices) {
                    if (mPlayList!![i].isPlaying) {
                        mCurrentVideoBean = mPlayList!![i].video
                    }
                }
                if (mIsPraise == 1) {
                    mPresenter.cancelPraiseVideo(courseId, mCurrentVideoBean?.videoGuid!!)
                } else {
                    mPresenter.praiseVideo(courseId, mCurrentVideoBean?.videoGuid!!)
                }
            }

        }

        // Collecting applies to the whole course; the new state comes back through
        // changeCollectState.
        findViewById<ImageView>(R.id.iv_collect).setOnClickListenerWithLoginCheck {
            if (mIsCollected != null) {
                if (mIsCollected == 1) {
                    mPresenter.cancelCollect(courseId)
                } else {
                    mPresenter.collect(courseId)
                }
            }

        }

        // Applies a pending resume seek once playback reaches the started state, with a short
        // toast.
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnPlayStateChangeListener(object :
            AliyunVodPlayerView.OnPlayStateChangeListener {
            override fun onStateChange(newState: Int) {
                if (newState == IPlayer.started) {
                    if (mNeedSeek) {
                        Toast.makeText(this@CourseDetailActivity, "继续播放", Toast.LENGTH_SHORT)
                            .show()
                        findViewById<AliyunVodPlayerView>(R.id.video_view).seekTo(mSeekPosition)
                        mNeedSeek = false
                    }
                }
            }
        })

        // On completion it skips ahead to the next chapter whose permission exists with canWatch 0
        // … it stops at the first chapter that has no permission entry or has canWatch other than
        // 0. Example: with 4 chapters, current 1, and canWatch 0 for chapter 2 and 1 for chapter
        // 3, index ends at 3. Reaching size means no candidate, so nothing changes.
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnCompletionListener(object :
            IPlayer.OnCompletionListener {
            override fun onCompletion() {
                var index = mCurrentPlayIndex + 1
                while (index < mPlayList!!.size) {
                    val permission = mPermission?.videoMap!![mPlayList!![index].video.videoGuid]
                    if (permission == null || permission.canWatch != 0) {
                        break
                    }
                    index++
                }
                if (mPlayList == null || index != mPlayList!!.size) {
                    changeVideo(index)
                }
            }

        })

        // Both requests go out together; permissions, course detail and the first comment page
        // come back through their own callbacks.
        mPresenter.getPermissionAndCourse(courseId)
        mPresenter.getCommentList(courseId)

    }

    /**
     * Sizes the player area to 16:9 of the screen width; e.g. a width of 1080 gives 1080 * 9 / 16
     * = 607 px with integer division. The mask, audio panel and paywall overlay share that height,
     * and the holder is 53dp shorter. It runs again when leaving full screen.
     */
    private fun initTopBar() {
        val height = ScreenUtils.getScreenWidth() * 9 / 16
        findViewById<AliyunVodPlayerView>(R.id.video_view).layoutParams.height = height
        findViewById<ViewHolder>(R.id.view_holder).layoutParams.height =
            height - SizeUtils.dp2px(53f)
        findViewById<View>(R.id.view_mask).layoutParams.height = height

        findViewById<RelativeLayout>(R.id.rl_audio).layoutParams.height = height

        // The mask is hidden after 1000 ms; the null check guards against the lookup failing by
        // then.
        findViewById<View>(R.id.view_mask).postDelayed({
            if (findViewById<View>(R.id.view_mask) != null) {
                findViewById<View>(R.id.view_mask).visibility =
                    View.GONE
            }
        }, 1000)

        findViewById<LinearLayout>(R.id.ll_become_vip).layoutParams.height = height
    }

    /**
     * Listeners and the player are released before super.onDestroy; the countdown is cancelled so
     * that it can no longer call the presenter.
     */
    override fun onDestroy() {
        ShareUtils.getInstance(this).setOnShareSuccessListener(null)
        findViewById<AliyunVodPlayerView>(R.id.video_view).onDestroy()
        mCountDown?.cancel()
        super.onDestroy()
        KeyboardUtils.unregisterSoftInputChangedListener(this)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Re-keys the video permission list into an insertion-ordered map by videoInfoId. generateView
     * and the click handlers look entries up in it with !! on videoMap, so this has to run before
     * them.
     */
    override fun showCoursePermission(coursePermissionBean: CoursePermissionBean) {
        coursePermissionBean.videoMap = LinkedHashMap()
        for (video in coursePermissionBean.videoList) {
            (coursePermissionBean.videoMap as MutableMap)[video.videoInfoId] = video
        }
        mPermission = coursePermissionBean
    }

    /**
     * An empty or null page shows one placeholder comment whose commentId is empty;
     * addCommentSuccess and the event handler recognise it by that empty id and drop it. A page of
     * exactly 10 is treated as full, so load more is enabled.
     */
    override fun showCommentList(courseList: MutableList<CourseCommentBean>?) {
        if (courseList.isNullOrEmpty()) {
            val dataList = mutableListOf(
                CourseCommentBean(
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    1,
                    1,
                    ""
                )
            )
            commentAdapter.replaceData(dataList)
        } else {
            commentAdapter.replaceData(courseList)
            if (courseList.size == 10) {
                commentAdapter.loadMoreComplete()
                commentAdapter.setEnableLoadMore(true)
            }
        }
    }

    /**
     * A page shorter than 10 ends paging; the false argument is passed to the adapter's
     * loadMoreEnd. The !! assumes the presenter never hands back null here.
     */
    override fun showMoreCommentList(courseList: MutableList<CourseCommentBean>?) {
        commentAdapter.addData(courseList!!)
        if (courseList.size < 10) {
            commentAdapter.loadMoreEnd(false)
        } else {
            commentAdapter.loadMoreComplete()
        }
    }

    /**
     * The new comment is put first, built locally from the user's cached info and the dialog text,
     * so the list updates without a reload. It is prepended before the old data, and the dialog is
     * read before reset() clears it.
     */
    override fun addCommentSuccess(commentId: String) {
        Toast.makeText(this, "读后感发布成功", Toast.LENGTH_SHORT).show()
        val data = commentAdapter.data
        val mediaList = mutableListOf<CourseCommentBean>()
        mediaList.add(
            CourseCommentBean(
                commentId,
                RuntimePool.getInstance().studentGuid!!,
                RuntimePool.getInstance().userBasicInfo?.studentName!!,
                RuntimePool.getInstance().userBasicInfo?.avatar ?: "",
                writeCommentDialog.getText(),
                "刚刚",
                "0",
                0,
                if (mUserType == 2) 1 else 0
            )
        )
        // Keeps the old rows unless the list is just the single empty-id placeholder.
        if (data.size != 1 || data[0].commentId != "") {
            mediaList.addAll(data)
        }
        commentAdapter.replaceData(mediaList)
        writeCommentDialog.dismiss()
        writeCommentDialog.reset()
    }

    /**
     * Handles a comment posted from elsewhere, with media type and photos, the same way as
     * addCommentSuccess. The !! on photoList means the event must carry a list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateCourseCommentEvent) {
        val data = commentAdapter.data
        val mediaList = mutableListOf<CourseCommentBean>()
        mediaList.add(
            CourseCommentBean(
                event.commentId,
                RuntimePool.getInstance().studentGuid!!,
                RuntimePool.getInstance().userBasicInfo?.studentName!!,
                RuntimePool.getInstance().userBasicInfo?.avatar ?: "",
                event.content,
                "刚刚",
                "0",
                0,
                if (RuntimePool.getInstance().userVipInfo?.membershipStatusID == 2) 1 else 0,
                event.mediaTypeID,
                event.photoList!!.toMutableList(),
                1
            )
        )
        if (data.size != 1 || data[0].commentId != "") {
            mediaList.addAll(data)
        }
        commentAdapter.replaceData(mediaList)
        // Updates the check-in label only if one has been assigned.
        mCheckInTv?.text = "已打卡"
    }

    /**
     * Finds the comment by id, marks it liked and adds one to its string count, e.g. "7" becomes
     * "8". Adapter position i + 1 skips the header. toInt() expects a numeric string.
     */
    override fun praiseSuccess(commentId: String) {
        val data = commentAdapter.data
        for (i in data.indices) {
            if (data[i].commentId == commentId) {
                data[i].isHaveThumbUp = 1
                data[i].praiseCount = "" + (data[i].praiseCount.toInt() + 1)
                commentAdapter.notifyItemChanged(i + 1)
                break
            }
        }
    }

    /**
     * Mirror of praiseSuccess: clears the like and lowers the count by one, e.g. "8" becomes "7".
     */
    override fun cancelPraiseSuccess(commentId: String) {
        val data = commentAdapter.data
        for (i in data.indices) {
            if (data[i].commentId == commentId) {
                data[i].isHaveThumbUp = 0
                data[i].praiseCount = "" + (data[i].praiseCount.toInt() - 1)
                commentAdapter.notifyItemChanged(i + 1)
                break
            }
        }
    }

    /**
     * Fills the header from the course: cover, grade, title, description, optional link, at most
     * the first two tags, and the activity rows. It then builds the chapter strip when the course
     * has videos. Calling it again, as the reload paths do, rebuilds the activity rows and the
     * strip from scratch.
     */
    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        findViewById<LoadingFlowView>(R.id.loading_view).dismiss()

        mCourseDetail = courseDetail

        // Analytics event for entering the course, with the shared parameter map plus the course
        // name.
        val map = generateBpParam()
        map["courseName "] = courseDetail.recordCourseName
        MobclickAgent.onEventObject(
            this, "into_course",
            map
        )

        Glide.with(mContext).load(courseDetail.coverImageUrl).apply(imageOptions)
            .placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(
                mHeadView.findViewById(R.id.iv_cover)
            )

        mHeadView.findViewById<TextView>(R.id.tv_grade).visibility = View.VISIBLE
        mHeadView.findViewById<TextView>(R.id.tv_grade).text = courseDetail.gradeName

        mHeadView.findViewById<TextView>(R.id.tv_title).text = courseDetail.recordCourseName
        mHeadView.findViewById<TextView>(R.id.tv_desc).text = courseDetail.recommendWordArt

        val linkText = courseDetail.linkText
        if (!linkText.isNullOrEmpty()) {
            mHeadView.findViewById<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
            mHeadView.findViewById<TextView>(R.id.tv_link).text = courseDetail.linkText
        }

        // Only indices 0 and 1 are shown; later tags are ignored.
        if (courseDetail.recordCourseTagNameList.isNotEmpty()) {
            for ((index, name) in courseDetail.recordCourseTagNameList.withIndex()) {
                when (index) {
                    0 -> {
                        mHeadView.findViewById<TextView>(R.id.tv_tag1).text = name
                        mHeadView.findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                    }
                    1 -> {
                        mHeadView.findViewById<TextView>(R.id.tv_tag2).text = name
                        mHeadView.findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            }
        }

        // Shows the info dialog first and then hands it the current course.
        mHeadView.findViewById<LinearLayout>(R.id.ll_course_detail).setOnClickListener {
            courseInfoDialog.show()
            courseInfoDialog.setCourseDetail(mCourseDetail)
        }

        // Each code stands for one activity row: "2" when languageKnowledge is non-empty, "3" when
        // readingStory is non-empty, "5" when isOpenClock is 1, and "6" when dub is non-empty. The
        // when block below maps each code to an icon, a title and a destination.
        val knowledgeBlockList = ArrayList<String>()
        if (!StringUtils.isEmpty(courseDetail.languageKnowledge)) {
            knowledgeBlockList.add("2")
        }
        if (!StringUtils.isEmpty(courseDetail.readingStory)) {
            knowledgeBlockList.add("3")
        }
        if (courseDetail.isOpenClock == 1) {
            knowledgeBlockList.add("5")
        }
        if (!courseDetail.dub.isNullOrEmpty()) {
            knowledgeBlockList.add("6")
        }
        if (knowledgeBlockList.size == 0) {
            mHeadView.findViewById<LinearLayout>(R.id.ll_knowledge_block).visibility = View.GONE
        } else {
            mHeadView.findViewById<LinearLayout>(R.id.ll_knowledge_block).visibility = View.VISIBLE

            // The rows are removed before they are rebuilt, so a reload does not duplicate them.
            mHeadView.findViewById<LinearLayout>(R.id.ll_knowledge_area).removeAllViews()
            knowledgeBlockList.forEach {
                val constraintLayout = RelativeLayout(this).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            SizeUtils.dp2px(40f)
                        ).apply {
                            bottomMargin = SizeUtils.dp2px(25f)
                        }
                    setPadding(SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f), 0)
                }
                mHeadView.findViewById<LinearLayout>(R.id.ll_knowledge_area)
                    .addView(constraintLayout)

                // Each row is its own RelativeLayout holding an icon, a vertically centred title
                // to the icon's right and a right-aligned button.
                val imageView = ImageView(this).apply {
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            SizeUtils.dp2px(40f), SizeUtils.dp2px(40f)
                        )
                    // Random(1) with the same seed gives every icon the same id, but each one is
                    // the only icon in its own row, so RIGHT_OF inside that row still resolves to
                    // it.
                    id = Random(1).nextInt()
                }
                val titleTv = TextView(this).apply {
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.RIGHT_OF, imageView.id)
                            leftMargin = SizeUtils.dp2px(10f)
                        }
                    textSize = 16f
                    setTextColor(getColor(R.color.text_grey_41414D))
                }
                val learnTv = TextView(this).apply {
                    layoutParams = RelativeLayout.LayoutParams(SizeUtils.dp2px(76f), SizeUtils.dp2px(30f)).apply {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }
                    text = "立即参与"
                    gravity = Gravity.CENTER
                    textSize = 13f
                    setTextColor(getColor(R.color.white))
                    background = getDrawable(R.drawable.shape_primary_radius_15)
                }
                constraintLayout.addView(imageView)
                constraintLayout.addView(titleTv)
                constraintLayout.addView(learnTv)

                when (it) {
                    "2" -> {
                        imageView.setImageResource(R.mipmap.ic_knowledge_yu)
                        titleTv.text = "语文知识"
                        learnTv.text = "立即学习"
                        // Both the language-knowledge row and the reading row need course and
                        // permission to be loaded; canReading 0 shows the VIP prompt instead of
                        // opening the activity.
                        learnTv.setOnClickListenerWithLoginCheck {
                            MobclickAgent.onEventObject(this, "click_knowledge", generateBpParam())
                            if (mCourseDetail != null && mPermission != null) {
                                if (mPermission?.canReading == 0) {
                                    toVipDialog()
                                } else {
                                    val intent =
                                        Intent(this, KnowledgeActivity::class.java)
                                    intent.putExtra(
                                        "keyCourse",
                                        mCourseDetail as Serializable
                                    )
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                    "3" -> {
                        imageView.setImageResource(R.mipmap.ic_knowledge_pk)
                        titleTv.text = "朗读挑战"
                        learnTv.setOnClickListenerWithLoginCheck {
                            MobclickAgent.onEventObject(this, "click_read", generateBpParam())
                            if (mCourseDetail != null && mPermission != null) {
                                if (mPermission?.canReading == 0) {
                                    toVipDialog()
                                } else {
                                    val intent = Intent(this, ReadChallengeListActivity::class.java)
                                    intent.putExtra(
                                        "keyCourse",
                                        mCourseDetail as Serializable
                                    )
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                    "4" -> {
                        imageView.setImageResource(R.mipmap.ic_knowledge_rank)
                        titleTv.text = "朗读排行"
                        learnTv.setOnClickListenerWithLoginCheck {
                            MobclickAgent.onEventObject(this, "click_read_rank", generateBpParam())
                            if (mCourseDetail != null && mPermission != null) {
                                val intent = Intent(this, ReadRankActivity::class.java)
                                intent.putExtra(
                                    "keyCourse",
                                    mCourseDetail as Serializable
                                )
                                startActivity(intent)
                            }
                        }
                    }
                    "5" -> {
                        imageView.setImageResource(R.mipmap.ic_knowledge_check)
                        titleTv.text = "学习打卡"
                        learnTv.setOnClickListenerWithLoginCheck {
                            // The check-in row uses the same whitelist and profile gate as the
                            // comment button, then opens the check-in screen with the course guid.
                            if (CourseWhiteList.contain(mCourseDetail!!.recordCourseGuid)) {
                                val intent =
                                    Intent(this, CourseCheckReplyActivity::class.java).apply {
                                        putExtra("keyCourseID", mCourseDetail!!.recordCourseGuid)
                                    }
                                startActivity(intent)
                                return@setOnClickListenerWithLoginCheck
                            }
                            val userInfo = RuntimePool.getInstance().userBasicInfo!!
                            if (userInfo.birthday.isNullOrEmpty() || userInfo.cityName.isNullOrEmpty() || userInfo.gradeType.isNullOrEmpty()) {
                                toUserEditDialog()
                            } else {
                                val intent =
                                    Intent(this, CourseCheckReplyActivity::class.java).apply {
                                        putExtra("keyCourseID", mCourseDetail!!.recordCourseGuid)
                                    }
                                startActivity(intent)
                            }
                        }
                    }
                    "6" -> {
                        imageView.setImageResource(R.mipmap.ic_video_dub)
                        titleTv.text = "小小配音员"
                        learnTv.setOnClickListenerWithLoginCheck {
                            if (mCourseDetail != null && mPermission != null) {
                                // The dub row checks canDub rather than canReading before it opens
                                // the dub list.
                                if (mPermission!!.canDub == 0) {
                                    toVipDialog()
                                } else {
                                    val intent =
                                        Intent(this, CourseDubListActivity::class.java).apply {
                                            putExtra("keyCourseID", mCourseDetail?.recordCourseGuid)
                                        }
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                    else -> {}
                }

            }
        }

        // Without videos no play list is built, and mPlayList stays at its previous value.
        if (!courseDetail.videos.isNullOrEmpty()) {
            generateView(courseDetail.videos!!)
        }

    }

    /**
     * Shows the like count, the formatted heat and the collect icon. The numeric text set here is
     * what changePraiseState later parses and adjusts.
     */
    override fun updateCourseInfo(courseInfoBean: CourseInfoBean) {
        mCourseInfoBean = courseInfoBean
        //点赞数与热度
        findViewById<TextView>(R.id.tv_zan_count).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_zan_count).text = courseInfoBean.praiseCount.toString()
        mHeadView.findViewById<TextView>(R.id.tv_hot).text =
            convertHeatCount(courseInfoBean.heatCount)
        //收藏
        findViewById<ImageView>(R.id.iv_collect).visibility = View.VISIBLE
        this.mIsCollected = courseInfoBean.isCollect

        if (courseInfoBean.isCollect == 1) {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_edit_collect_ed)
        } else {
            findViewById<ImageView>(R.id.iv_collect).setImageResource(R.mipmap.ic_edit_collect)
        }
    }

    /**
     * Share reply for the playing chapter: it pauses the player and clears any share-to-unlock
     * dismiss listener so that closing the panel does not reload. Courses with isOpenClock 1 use
     * the main title, course name and subtitle; the others use a fixed phrase with the course name
     * and its recommendation text.
     */
    override fun share(shareUrl: String) {
        var mCurrentVideoBean: Video? = null
        for (i in mPlayList!!.indices) {
            if (mPlayList!![i].isPlaying) {
                mCurrentVideoBean = mPlayList!![i].video
            }
        }
        findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
        ShareUtils.getInstance(this).setOnPanelDismissListener(null)
        if (mCourseDetail?.isOpenClock == 1) {
            ShareUtils.getInstance(this).share(
                shareUrl,
                "${mCourseDetail?.mainTitle}《${mCourseDetail?.recordCourseName}》",
                mCourseDetail?.subTitle,
                ""
            )
        } else {
            ShareUtils.getInstance(this).share(
                shareUrl,
                "快来跟我一起在知阅书房学习《${mCourseDetail?.recordCourseName}》",
                mCourseDetail?.recommendWordArt,
                ""
            )
        }
    }

    /**
     * Stores the server's state; 1 shows the collected icon and toast, anything else (null
     * included) shows the uncollected one.
     */
    override fun changeCollectState(isCollected: Int?) {
        mIsCollected = isCollected
        if (isCollected == 1) {
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
            Glide.with(this).load(R.mipmap.ic_edit_collect_ed)
                .into(findViewById<ImageView>(R.id.iv_collect))
        } else {
            Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show()
            Glide.with(this).load(R.mipmap.ic_edit_collect)
                .into(findViewById<ImageView>(R.id.iv_collect))
        }
    }

    /**
     * Sets the initial like icon for a chapter without touching the count, unlike
     * changePraiseState.
     */
    override fun showPraiseState(isPraise: Int?) {
        mIsPraise = isPraise

        if (isPraise == 1) {
            findViewById<ImageView>(R.id.iv_zan).setImageResource(R.mipmap.ic_edit_zan_ed)
        } else {
            findViewById<ImageView>(R.id.iv_zan).setImageResource(R.mipmap.ic_edit_zan)
        }
    }

    /**
     * After a like toggle the displayed count is adjusted locally, e.g. "12" becomes "13" on a
     * like. This relies on tv_zan_count already holding a number.
     */
    override fun changePraiseState(isPraise: Int?) {
        mIsPraise = isPraise
        if (isPraise == 1) {
            findViewById<ImageView>(R.id.iv_zan).setImageResource(R.mipmap.ic_edit_zan_ed)
            findViewById<TextView>(R.id.tv_zan_count).text =
                (findViewById<TextView>(R.id.tv_zan_count).text.toString().toInt() + 1).toString()
        } else {
            findViewById<ImageView>(R.id.iv_zan).setImageResource(R.mipmap.ic_edit_zan)
            findViewById<TextView>(R.id.tv_zan_count).text =
                (findViewById<TextView>(R.id.tv_zan_count).text.toString().toInt() - 1).toString()
        }
    }

    override fun onLoadMoreRequested() {
        mPresenter.getMoreCommentList(courseId)
    }

    /**
     * Rebuilds the chapter strip and mPlayList in video order, then picks the starting chapter.
     * That is the "keyVideoId" extra when present, otherwise the saved resume entry for this
     * course, otherwise index 0. If permitted and it has a videoUrl, the chapter is highlighted
     * and played. The paywall overlay is hidden first.
     */
    private fun generateView(videos: List<Video>) {
        findViewById<LinearLayout>(R.id.ll_become_vip).visibility = View.GONE
        mHeadView.findViewById<LinearLayout>(R.id.ll_video).removeAllViews()

        mPlayList = ArrayList()

        for (index in videos.indices) {
            val videoItemView =
                LayoutInflater.from(mContext).inflate(R.layout.item_course_video, null)
            // The first and last items get extra blank space at the outer edges of the strip.
            if (index == 0) {
                videoItemView.findViewById<View>(R.id.left_blank).visibility = View.VISIBLE
            }
            if (index == videos.size - 1) {
                videoItemView.findViewById<View>(R.id.right_blank).visibility = View.VISIBLE
            }
            videoItemView.findViewById<TextView>(com.aliyun.vodplayer.R.id.tv_title).text =
                videos[index].recordCourseVideoName

            // duration is a numeric string; "95.6" becomes 95 and is shown through calculateTime,
            // while 0 or less hides the label.
            if (videos[index].duration.toFloat().toInt() > 0) {
                videoItemView.findViewById<TextView>(R.id.tv_duration).visibility = View.VISIBLE
                videoItemView.findViewById<TextView>(R.id.tv_duration).text =
                    calculateTime(videos[index].duration.toFloat().toInt())
            }
            Glide.with(this).asGif().load(R.drawable.play_wave_gif)
                .into(videoItemView.findViewById<ImageView>(R.id.iv_wave))
            if (!videos[index].tag.isNullOrEmpty()) {
                videoItemView.findViewById<TextView>(R.id.tv_trial).visibility = View.VISIBLE
                videoItemView.findViewById<TextView>(R.id.tv_trial).text = videos[index].tag
            }
            if (videos[index].limitedTimeFree == 1) {
                videoItemView.findViewById<TextView>(R.id.tv_limit).visibility = View.VISIBLE
            }

            // The click looks the chapter up in the permission map. canWatch 1 switches to it;
            // otherwise a logged-out user goes to login, and a non-member gets the share-to-unlock
            // dialog. A member with a locked chapter gets no response.
            val position = index
            videoItemView.findViewById<ViewGroup>(R.id.view_container)
                .setOnClickListener {
                    // 试看
                    val map = generateBpParam()
                    map["videoName"] = mPlayList!![position].video.recordCourseVideoName
                    MobclickAgent.onEventObject(
                        this,
                        "click_video_chapter", map
                    )
                    if (mPermission?.videoMap!![mPlayList!![position].video.videoGuid]?.canWatch == 1) {
                        changeVideo(position)
                    } else {
                        if (mUserType == 0) {
                            val intent = Intent(this, LoginActivity::class.java)
                            startActivity(intent)
                        } else if (mUserType == 1) {
                            toVipOrShareDialog(videos[index])
                        }
                    }
                }

            mHeadView.findViewById<LinearLayout>(R.id.ll_video).addView(videoItemView)
            mPlayList!!.add(PlayAndViewBean(videoItemView, videos[index]))
        }

        // With no videos, mPlayList stays empty and only the helper's play list is updated.
        if (mPlayList!!.isNotEmpty()) {

            mCurrentPlayIndex = 0
            // 根据intent中参数开始播放
            if (!intent.getStringExtra("keyVideoId").isNullOrEmpty()) {
                // The last chapter whose videoGuid matches the extra becomes current, and no seek
                // is requested.
                for (i in mPlayList!!.indices) {
                    if (mPlayList!![i].video.videoGuid == intent.getStringExtra("keyVideoId")) {
                        mCurrentPlayIndex = i
                    }
                }

                // A plan-status payload in the extras is rebroadcast on the event bus once the
                // requested video has been located.
                if (intent.getSerializableExtra("keyPlanStatusChange") != null) {
                    val planItemStateChange = intent.getSerializableExtra("keyPlanStatusChange") as PlanItemStateChange
                    EventBus.getDefault().post(planItemStateChange)
                }

            } else {
                // The saved entry is the JSON that onStop writes under the course id. A matching
                // videoInfoId selects that chapter and requests a seek to the saved position; with
                // no match, index 0 stays.
                val videoBean = SharedPreUtils.getInstance().getValue(courseId, "")
                if (!videoBean.isBlank()) {
                    val gson = GsonBuilder().create()
                    val continuePlayBean = gson.fromJson(videoBean, ContinuePlayBean::class.java)
                    for (i in mPlayList!!.indices) {
                        if (mPlayList!![i].video.videoGuid == continuePlayBean.videoInfoId) {
                            mCurrentPlayIndex = i
                            mNeedSeek = true
                            mSeekPosition = continuePlayBean.currentPosition
                            break
                        }
                    }
                }

            }

            // 权限判断
            val permission = mPermission?.videoMap!![mPlayList!![mCurrentPlayIndex].video.videoGuid]
            // A locked starting chapter stops here with nothing highlighted; non-members also get
            // the share dialog, which then shows the paywall overlay because no entry is playing.
            if (permission?.canWatch == 0) {
                if (mUserType == 1) {
                    toVipOrShareDialog(mPlayList!![mCurrentPlayIndex].video)
                }
                return
            }
            // Without a videoUrl there is nothing to authorize, so the chapter is left
            // unhighlighted and not played.
            if (mPlayList!![mCurrentPlayIndex].video.videoUrl.isNullOrEmpty()) {
                return
            }

            // Starts the study-time span that changeVideo and onStop report.
            startTime = System.currentTimeMillis()
            val vbean = mPlayList!![mCurrentPlayIndex]
            mPresenter.getVideoAuthToPlay(courseId, vbean.video)
            mPresenter.getVideoPraiseStatus(courseId, vbean.video.videoGuid)

            vbean.view.findViewById<TextView>(com.aliyun.vodplayer.R.id.tv_title)
                .setTextColor(resources.getColor(R.color.colorPrimary))
            vbean.view.findViewById<View>(R.id.view_container)
                .setBackgroundResource(R.drawable.shape_primary_border_radius_8)
            vbean.view.findViewById<View>(R.id.ll_wave_play)
                .visibility = View.VISIBLE

            // The strip scrolls 160dp per index after 200 ms, which gives the item views time to
            // lay out; e.g. index 3 scrolls to dp2px(480).
            mHeadView.findViewById<HorizontalScrollView>(R.id.scroll_video).postDelayed({
                mHeadView.findViewById<HorizontalScrollView>(R.id.scroll_video)
                    .smoothScrollTo(
                        SizeUtils.dp2px(160f) * mCurrentPlayIndex,
                        0
                    )
            }, 200)

            // Marks this entry as the only playing chapter; the other handlers look for this flag.
            vbean.isPlaying = true

            // The heat countdown is built with 10000. When it calls changeMode, the chapter's heat
            // is reported and the local heat count goes up by one before it is redisplayed.
            mCountDown?.cancel()
            mCountDown = SimpleCountDown(10000)
            mCountDown?.setTimeOutChangeModeListener(object :
                SimpleCountDown.TimeOutChangeMode {
                override fun changeMode() {
                    if (mPlayList!!.isNotEmpty() && mHeadView.findViewById<TextView>(R.id.tv_hot) != null) {
                        mPresenter.addVideoHeat(mPlayList!![mCurrentPlayIndex].video.videoGuid)
                        if (mCourseInfoBean != null) {
                            mCourseInfoBean!!.heatCount = mCourseInfoBean!!.heatCount!! + 1
                        }
                        mHeadView.findViewById<TextView>(R.id.tv_hot).text =
                            convertHeatCount(mCourseInfoBean?.heatCount)
                    }
                }
            })
            mCountDown?.start()
        }
        // Hands the helper the full list, and also runs when nothing was played.
        viewViewHelper.setFullScreenPlayList(mPlayList!!)

    }

    /**
     * Presenter reply with a play authorization: the current chapter's videoUrl is used as the
     * vid, the region is fixed, and playback starts. The comment list is then told that playing
     * has started.
     */
    override fun playVideo(playAuth: PlayAuthBean) {
        val vbean = mPlayList?.get(mCurrentPlayIndex)!!

        val vidSts = VidAuth()
        vidSts.vid = vbean.video.videoUrl
        vidSts.playAuth = playAuth.playAuth
        vidSts.region = "cn-shanghai"
        findViewById<AliyunVodPlayerView>(R.id.video_view).setAuthInfo(vidSts)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setTitle(vbean.video.recordCourseVideoName)
        findViewById<AliyunVodPlayerView>(R.id.video_view).start()

        findViewById<CourseRecycleViewNew>(R.id.rv_comment).play()
    }

    /**
     * Share-to-unlock: dismissing the share panel logs an analytics event and reloads permissions
     * and course, so a chapter unlocked by sharing becomes playable after the rebuild.
     */
    override fun shareToWatch(shareUrl: String, videoName: String) {
        ShareUtils.getInstance(this)
            .setOnPanelDismissListener(object : ShareUtils.OnPanelDismissListener {
                override fun onDismiss() {
                    MobclickAgent.onEventObject(
                        mContext, "share_watch_share_success",
                        generateBpParam()
                    )
                    findViewById<LoadingFlowView>(R.id.loading_view).show()
                    mPresenter.getPermissionAndCourse(courseId)

                }
            })
        if (mCourseDetail?.isOpenClock == 1) {
            ShareUtils.getInstance(this).share(
                shareUrl,
                "${mCourseDetail?.mainTitle}《${mCourseDetail?.recordCourseName}》",
                mCourseDetail?.subTitle,
                ""
            )
        } else {
            ShareUtils.getInstance(this).share(
                shareUrl,
                "快来跟我一起在知阅书房学习《${mCourseDetail?.recordCourseName}》",
                mCourseDetail?.recommendWordArt,
                ""
            )
        }
    }

    /**
     * Switches to chapter index. It returns at once if that chapter is already playing; otherwise
     * it unhighlights the old chapter and logs its study time for logged-in users. The new chapter
     * is then highlighted, made current and played, through video authorization or through the
     * audio player in audio mode, and a fresh heat countdown starts. Example: current 0, index 2
     * clears entry 0, reports entry 0's time, and plays entry 2.
     */
    private fun changeVideo(index: Int) {

        // Hides the paywall overlay before switching.
        findViewById<LinearLayout>(R.id.ll_become_vip).visibility = View.GONE
        for (i in mPlayList!!.indices) {
            // A tap on the chapter that is already playing changes nothing.
            if (mPlayList!![i].isPlaying && index == i) {
                return
            } else if (mPlayList!![i].isPlaying) {
                mPlayList!![i].view.findViewById<TextView>(com.aliyun.vodplayer.R.id.tv_title)
                    .setTextColor(resources.getColor(R.color.text_grey_41414D))
                mPlayList!![i].view.findViewById<View>(R.id.view_container).background = null
                mPlayList!![i].view.findViewById<View>(R.id.ll_wave_play)
                    .visibility = View.GONE
                // The old chapter is cleared wherever it sits in the list, so only one entry keeps
                // isPlaying.
                mPlayList!![i].isPlaying = false
            } else if (index == i) {
                // 记录上次学习时间
                if (mUserType != 0) {
                    // Reported before mCurrentPlayIndex moves, so the time is credited to the
                    // chapter being left.
                    mPresenter.addStudyTimeLog(
                        mPlayList!![mCurrentPlayIndex].video.videoGuid,
                        startTime
                    )
                }
                // A target without a videoUrl stops here, after the old chapter has been cleared.
                if (mPlayList!![i].video.videoUrl.isNullOrEmpty()) {
                    return
                }
                mPlayList!![i].view.findViewById<TextView>(com.aliyun.vodplayer.R.id.tv_title)
                    .setTextColor(resources.getColor(R.color.colorPrimary))
                mPlayList!![i].view.findViewById<View>(R.id.view_container)
                    .setBackgroundResource(R.drawable.shape_primary_border_radius_8)
                mPlayList!![i].view.findViewById<View>(R.id.ll_wave_play)
                    .visibility = View.VISIBLE

                // Same 160dp-per-index scroll as in generateView, done right away here because the
                // strip is already laid out.
                mHeadView.findViewById<HorizontalScrollView>(R.id.scroll_video)
                    .smoothScrollTo(
                        SizeUtils.dp2px(160f) * i,
                        0
                    )

                // The flag and the index are both set here and must stay in step, since onStop and
                // the countdown read mCurrentPlayIndex.
                mPlayList!![i].isPlaying = true
                mCurrentPlayIndex = index

                // Starts a new study-time span for the chosen chapter.
                startTime = System.currentTimeMillis()
                // 开始播放
                if (!mIsAudioType) {
                    // In audio mode the audio player is given the index directly and starts at
                    // position 0.
                    mPresenter.getVideoAuthToPlay(courseId, mPlayList!![i].video)
                } else {
                    CourseAudioPlayer.playAudio(mCurrentPlayIndex, 0L)
                }

                // Fetches the like state of the new chapter; the reply comes through
                // showPraiseState.
                mPresenter.getVideoPraiseStatus(courseId, mPlayList!![i].video.videoGuid)

                mCountDown?.cancel()
                mCountDown = SimpleCountDown(10000)
                mCountDown?.setTimeOutChangeModeListener(object :
                    SimpleCountDown.TimeOutChangeMode {
                    override fun changeMode() {
                        if (mPlayList!!.isNotEmpty() && mHeadView.findViewById<TextView>(R.id.tv_hot) != null) {
                            mPresenter.addVideoHeat(mPlayList!![mCurrentPlayIndex].video.videoGuid)
                            // This countdown skips the local heat increment when the course detail
                            // has no heatCount; the heat report itself has already been sent.
                            if (mCourseDetail?.heatCount == null) {
                                return
                            }
                            if (mCourseInfoBean != null) {
                                mCourseInfoBean!!.heatCount = mCourseInfoBean!!.heatCount!! + 1
                            }
                            mHeadView.findViewById<TextView>(R.id.tv_hot).text =
                                convertHeatCount(mCourseInfoBean?.heatCount)
                        }
                    }
                })
                mCountDown?.start()
            }
        }
        // Keeps the helper's full-screen playlist in step with the new isPlaying flags.
        viewViewHelper.syncPlayList()
    }

    /**
     * Full screen makes the player and holder fill the parent, hides the surrounding sections and
     * sets immersive sticky system UI. Leaving it restores the 16:9 sizes through initTopBar,
     * clears the flags and shows the sections again.
     */
    private fun changeScreenMode(isFullScreen: Boolean) {
        if (isFullScreen) {
            findViewById<AliyunVodPlayerView>(R.id.video_view).layoutParams.height =
                ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<ViewHolder>(R.id.view_holder).layoutParams.height =
                ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<AliyunVodPlayerView>(R.id.video_view).setTitleBarCanShow(true)
            findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_info).visibility = View.GONE
            findViewById<CourseRecycleViewNew>(R.id.rv_comment).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_write_area).visibility = View.GONE
            findViewById<AliyunVodPlayerView>(R.id.video_view).systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            initTopBar()
            findViewById<AliyunVodPlayerView>(R.id.video_view).systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)
            findViewById<AliyunVodPlayerView>(R.id.video_view).setTitleBarCanShow(false)

            findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
            findViewById<CourseRecycleViewNew>(R.id.rv_comment).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_write_area).visibility = View.VISIBLE
        }
    }

    /**
     * Reports study time for logged-in users, then saves the course id, the current chapter's
     * videoGuid and the player position as JSON under courseId. generateView reads this back to
     * resume. Only a non-empty play list is saved.
     */
    override fun onStop() {
        super.onStop()
        if (mPlayList != null) {
            if (mUserType != 0) {
                mPresenter.addStudyTimeLog(
                    mPlayList!![mCurrentPlayIndex].video.videoGuid,
                    startTime
                )
            }
            if (mPlayList!!.isNotEmpty()) {
                val vbean = mPlayList!![mCurrentPlayIndex]
                val localPlayBean = ContinuePlayBean(
                    courseId,
                    vbean.video.videoGuid,
                    findViewById<AliyunVodPlayerView>(R.id.video_view).currentPosition.toInt()
                )

                val gson = GsonBuilder().create()
                val bean = gson.toJson(localPlayBean)
                SharedPreUtils.getInstance().saveValue(courseId, bean)
            }
        }

    }

    /**
     * The tip dialog is shared, so title, text, button and listener are reset each time it is
     * shown.
     */
    private fun toUserEditDialog() {
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setDesc("完善个人信息才能体验完整功能哦")
        tipDialog.setBtnText("去完善信息")
        tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
            override fun onClick() {
                val intent = Intent(this@CourseDetailActivity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Same shared dialog; the button leads to the free-trial product page when overTime is null or
     * empty, and to the renewal page otherwise.
     */
    private fun toVipDialog() {
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setDesc("成为会员，可体验全部功能")
        if (RuntimePool.getInstance().userBasicInfo?.overTime.isNullOrEmpty()) {
            tipDialog.setBtnText("免费领取7天会员")
            tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
                override fun onClick() {
                    val bundle = Bundle()
                    bundle.putInt("KeyProductType", 1)
                    startActivity(Intent(this@CourseDetailActivity, ProductActivity::class.java).apply {
                        putExtras(bundle)
                    });
                }
            })
        } else {
            tipDialog.setBtnText("立即续费会员")
            tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
                override fun onClick() {
                    val intent = Intent(this@CourseDetailActivity, VipServiceActivity::class.java)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * Logs the event and shows the share dialog for the locked chapter with its share count, name
     * and guid.
     */
    private fun toVipOrShareDialog(video: Video) {
        MobclickAgent.onEventObject(
            this,
            "share_watch_open", generateBpParam()
        )
        courseShareDialog.show()
        courseShareDialog.setText(
            video.shareCount,
            video.recordCourseVideoName, video.videoGuid
        )
        // The paywall overlay only appears when no chapter is playing, so a playing video is not
        // covered.
        for (i in mPlayList!!.indices) {
            if (mPlayList!![i].isPlaying) {
                return
            }
        }
        findViewById<LinearLayout>(R.id.ll_become_vip).visibility = View.VISIBLE

    }

    /**
     * A change of user type reloads permissions and course, which rebuilds the header and chapter
     * strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserTypeChange) {
        findViewById<LoadingFlowView>(R.id.loading_view).show()
        mPresenter.getPermissionAndCourse(courseId)
    }

    /**
     * Coming back from a stop starts a new study-time span, but only if one had already begun.
     */
    override fun onRestart() {
        super.onRestart()
        if (startTime != null) {
            startTime = System.currentTimeMillis()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts playback that onPause paused, or that the audio screen reported as playing.
        if (needContinue) {
            needContinue = false
            findViewById<AliyunVodPlayerView>(R.id.video_view).start()
        }
    }

    /**
     * Pauses only a video that is not already paused, and remembers this so that onResume restarts
     * it. The share-panel dismiss listener is also cleared here.
     */
    override fun onPause() {
        if (!findViewById<AliyunVodPlayerView>(R.id.video_view).isPause) {
            findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
            needContinue = true
        }
        ShareUtils.getInstance(this).setOnPanelDismissListener(null)
        super.onPause()
    }

    /**
     * Any error dismisses the loading view so the screen does not stay behind it.
     */
    override fun stateError() {
        super.stateError()
        findViewById<LoadingFlowView>(R.id.loading_view).dismiss()
    }

    /**
     * Result of the audio screen started with request code 4387: index, position and whether audio
     * was playing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 4387) {
                val index = data.getIntExtra(
                    "KeyCourseAudioIndex", 0
                )
                var position = data.getIntExtra(
                    "KeyCourseAudioPosition", 0
                )
                val isPlay = data.getBooleanExtra(
                    "KeyCourseAudioState", false
                )
                // Carries the audio screen's play state over, so onResume restarts the video if
                // audio was playing.
                needContinue = isPlay
                //重新播放
                if (mCurrentPlayIndex != index) {
                    // A different chapter is switched to first, and its position is stored for the
                    // first-frame listener to seek to. The same chapter is seeked right away.
                    changeVideo(index)
                    mAudioPosition = position
                } else {
                    findViewById<AliyunVodPlayerView>(R.id.video_view).seekTo(position)
                }

            }

        }
    }

    /**
     * Formats heat for display: null gives an empty string, values above 10000 become
     * ten-thousands with two decimals and a "w" suffix, e.g. 12345 becomes "1.23w", and 10000 or
     * less stays plain, e.g. "10000".
     */
    private fun convertHeatCount(heatCount: Int?): String {
        if (heatCount == null) {
            return ""
        }
        var heat = ""
        if (heatCount > 10000) {
            var f = heatCount.toFloat() / 10000f
            val a = String.format("%.2f", f)
            heat = "$a" + "w"
        } else {
            heat = "" + heatCount
        }
        return heat
    }


    /**
     * 点击时先检查登录，没有登录就去登录页（同 OnClickListenerWithLoginCheck）
     */
    private fun View.setOnClickListenerWithLoginCheck(block: (View) -> Unit) {
        // Delegates afterCheck to the block, so the block runs only once
        // OnClickListenerWithLoginCheck has done its check.
        setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View) = block(v)
        })
    }
}
