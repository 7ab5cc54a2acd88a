/*
 * Shows a dub's intro screen before the user has joined in. It reads a dub id from the launching
 * Intent, loads the dub detail, trades the detail's video id for a play auth, and starts the
 * Aliyun player with it. Both network calls subscribe on the io scheduler and deliver results on
 * the main thread. They are chained, so the second starts only after the first succeeds. The
 * lifecycle callbacks and the first-frame listener share the needContinue flag, so playback
 * stopped in onPause restarts in onResume.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent
import android.view.View
import com.aliyun.player.source.VidAuth
import com.star.tool.util.ScreenUtils
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetDubDetail
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.HeadNameBean
import com.calmetra.book.model.bean.course.DubDetailBean
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.LessonApi
import com.calmetra.book.ui.common.activity.VideoDubActivity
import com.calmetra.book.ui.course.adapter.MarqueeAdapter
import com.calmetra.book.util.AliPlayerHelper
import com.calmetra.book.util.PermissionDeniedAction
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_course_dub_intro.*
import java.util.Collections

/**
 * 视频配音-未参与配音前页面
 */

class CourseDubIntroActivity : SimpleActivity() {

    /**
     * Built around video_view in initEventAndData and lateinit, so nothing may read it before that
     * method runs.
     */
    private lateinit var viewViewHelper: AliPlayerHelper
    /**
     * Set only when onPause stops a playing video. onResume clears it and restarts playback, and
     * while it is still set the first-frame listener pauses the player.
     */
    private var needContinue = false

    /**
     * Comes from the "keyDubId" extra. It is sent to the dub-detail request and forwarded
     * unchanged to VideoDubActivity.
     */
    private lateinit var dubId: String

    override fun configStatusBar() {
        StatusBarUtil.setDarkModeWithState(this)
        StatusBarUtil.setColor(this, resources.getColor(R.color.black), 0)
    }

    override fun getLayout(): Int {
        return R.layout.activity_course_dub_intro
    }

    override fun initEventAndData() {
        // Must run before fetchData, which reads dubId when it builds the request.
        dubId = intent.getStringExtra("keyDubId")
        viewViewHelper = AliPlayerHelper(this, video_view)

        val screenWidth = ScreenUtils.getScreenWidth()
        // Gives the player a 16:9 box from the screen width. A width of 1080 gives 1080 * 9 / 16 =
        // 607 after integer division, and the mask gets the same height.
        val mHeight = screenWidth * 9 / 16
        video_view.layoutParams.height = mHeight
        view_mask.layoutParams.height = mHeight
        // The mask covers the player for 1000 ms and is then hidden. The null check covers a view
        // that is already gone when the delayed task runs.
        view_mask.postDelayed({
            if (view_mask != null) {
                view_mask.visibility = View.GONE
            }
        }, 1000)

        video_view.setCustomerControlView()
        // If the activity was paused before the first frame arrived, playback stops at that frame
        // instead of running in the background.
        video_view.setOnFirstFrameStartListener { if (needContinue) video_view.pause() }

        fetchData()

        iv_left_white.setOnClickListener { finish() }
        tv_go_dub.setOnClickListener {
            // Pausing first keeps the video from playing under the permission dialog or behind the
            // next screen.
            video_view.pause()
            AndPermission.with(this@CourseDubIntroActivity)
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted(object : Action<MutableList<String>> {
                        override fun onAction(permissions: MutableList<String>?) {
                            // Reached only after storage write permission is granted. The new
                            // screen gets the same extra key, so it opens the same dub; a denial
                            // goes to PermissionDeniedAction.
                            val intent = Intent(this@CourseDubIntroActivity, VideoDubActivity::class.java)
                            intent.putExtra("keyDubId", dubId)
                            startActivity(intent)
                        }

                    })
                    .onDenied(PermissionDeniedAction(this))
                    .start()
        }

        // A fixed list of 40 avatar and name pairs for the marquee; nothing here loads it from the
        // server.
        val headNameList = arrayListOf<HeadNameBean>()
        headNameList.add(HeadNameBean(R.mipmap.fake_img01, "Aimee·K"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img02, "Alicia"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img03, "City_fool"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img04, "Dirry"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img05, "Doris"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img06, "Joyce9"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img07, "JuneMiao喵"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img08, "Sam艾"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img09, "Zack"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img10, "阿强"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img11, "埃里克"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img12, "爱丽丝"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img13, "查无此人"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img14, "低调LL"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img15, "陈悦"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img16, "红叶"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img17, "华仔"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img18, "灰谷"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img19, "卡卡"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img20, "老读者"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img21, "六六麻麻"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img22, "麦子"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img23, "迷你圈圈"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img24, "周子航"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img25, "铅笔画不出彩色"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img26, "钱钱"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img27, "清晨小院"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img28, "秋末染殇"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img29, "秋瞳"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img30, "弱柳乘风"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img31, "微笑碧落"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img32, "雯雯~~"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img33, "奚月"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img34, "夏圆圆圆"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img35, "小TTTT"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img36, "小太阳6"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img37, "林小雨"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img38, "叶城主"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img39, "月牙弯弯"))
        headNameList.add(HeadNameBean(R.mipmap.fake_img40, "知阅小读者"))
        // Shuffling in place means each opening of the screen shows the entries in a different
        // order.
        Collections.shuffle(headNameList)

        val marqueeAdapter = MarqueeAdapter()
        marqueeAdapter.setData(headNameList, 2)
        rv_dub.adapter = marqueeAdapter
    }

    private fun fetchData() {
        // Step one of the chain: load the dub detail for dubId. The title is set from it before
        // the play-auth request starts.
        RetrofitClient.getService(CourseApi::class.java)
                .getDubDetail(GetDubDetail(dubId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<DubDetailBean>>(this, 1) {
                    override fun onSuccess(body: ObjectResp<DubDetailBean>?) {
                        tv_video_title.text = body?.body?.dubName

                        // The detail's videoUrl is used as the video id for the play-auth request
                        // and is later stored as the vid.
                        getPlayAuth(body?.body?.videoUrl!!)
                    }
                })
    }

    private fun getPlayAuth(videoId: String) {
        RetrofitClient.getService(LessonApi::class.java)
                .getVideoPlayAuth(GetVideoPlayAuth(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<PlayAuthBean>>(this, 1) {
                    override fun onSuccess(body: ObjectResp<PlayAuthBean>?) {
                        // Combines the vid, the returned play auth and a fixed region string, and
                        // all three are set before the player starts.
                        val vidAuth = VidAuth()
                        vidAuth.vid = videoId
                        val playAuth = body?.body?.playAuth
                        vidAuth.playAuth = playAuth
                        vidAuth.region = "cn-shanghai"
                        video_view.setAuthInfo(vidAuth)
                        // The title is cleared so the player's own title bar shows nothing, since
                        // the page shows the dub name in tv_video_title.
                        video_view.setTitle("")
                        video_view.start()
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Restarts only playback that onPause stopped, so a video the user paused stays paused.
        if (needContinue) {
            needContinue = false
            video_view.start()
        }
    }

    override fun onPause() {
        // Checking isPause keeps a user pause from being turned into an automatic resume later.
        if (!video_view.isPause) {
            video_view.pause()
            needContinue = true
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the player before the activity is torn down.
        video_view.onDestroy()
        super.onDestroy()
    }
}
