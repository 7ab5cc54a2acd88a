/*
 * Plays one video in an Aliyun player view, either from a URL passed in the launching intent or,
 * when that URL is missing or empty, from a video id. For a video id it first fetches play
 * credentials over Retrofit and RxJava. It then gives them to the player as a VidAuth and starts
 * playback on the main thread. An intent flag decides whether a cast button is shown. Tapping it
 * opens a dialog listing cast devices, and picking one hands playback to casting and closes the
 * dialog. onStop pauses the player unless background play is enabled globally, and onDestroy
 * releases the player before the activity itself is torn down.
 */
package com.calmetra.book.ui.common.activity

import android.view.View

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog
import com.aliyun.player.alivcplayerexpand.view.dlna.callback.OnDeviceItemClickListener
import com.aliyun.player.alivcplayerexpand.view.more.ScreenCostView
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.PlayAuthBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.LessonApi
import com.calmetra.book.util.AliPlayerHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ali_player.*

/**
 * 单独的播放器
 */
class SimplePlayerActivity : SimpleActivity() {
    // Created on the first tap of the cast button and reused on later taps.
    private var mScreenShowMoreDialog: AlivcShowMoreDialog? = null// 设置投屏dialog
    // Created once with the custom cast layout; it is reused as the dialog's content each time the
    // dialog is shown.
    private var mScreenCostView: ScreenCostView? = null// 设置投屏View
    private var mCurrentBrightValue = 0

    override fun getLayout(): Int {
        return R.layout.activity_ali_player
    }

    override fun initEventAndData() {
        // The caller opts in to the cast button with the "keyNeedScreenCost" extra; when the extra
        // is absent it defaults to false and the button is hidden.
        if (intent.getBooleanExtra("keyNeedScreenCost", false)){
            iv_screen_cost.visibility = View.VISIBLE
        }else{
            iv_screen_cost.visibility = View.GONE
        }
        AliPlayerHelper(this, video_view)
        val videoUrl =  intent.getStringExtra("keyVideoUrl")
        // A null and an empty URL both take the credential path, so a caller must supply a
        // non-empty "keyVideoUrl" or a "keyVideoId".
        if (videoUrl==null||videoUrl.isEmpty()){
            //网络地址为空
            val videoId = intent.getStringExtra("keyVideoId")
            RetrofitClient.getService(LessonApi::class.java)
                .getVideoPlayAuth(GetVideoPlayAuth(videoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<PlayAuthBean>>(this, 1) {
                    // Runs on the main thread because of observeOn. If the response or its body is
                    // null, playAuth is set to null.
                    override fun onSuccess(t: ObjectResp<PlayAuthBean>?) {
                        val vidAuth = VidAuth()
                        vidAuth.vid = videoId
                        vidAuth.playAuth = t?.body?.playAuth
                        vidAuth.region = "cn-shanghai"
                        video_view.setAuthInfo(vidAuth)
                        video_view.start()
                    }
                })
        }else{
            // In the URL path no request is made; the source is handed to the player
            // synchronously.
            val urlSource =  UrlSource()
            urlSource.uri = videoUrl
            video_view.setLocalSource(urlSource)
        }
        // This runs right away in both paths, before the credential request can have returned.
        video_view.setCustomerControlView()
        iv_screen_cost.setOnClickListener {
            showScreenCastView()
        }
    }

    override fun onStop() {
        super.onStop()
        // With background play enabled, the player is left running after the activity leaves the
        // screen.
        if (!GlobalPlayerConfig.PlayConfig.mEnablePlayBackground) {
            video_view.onStop()
        }
    }
    override fun onDestroy() {
        // The player is released before super.onDestroy, while the view still belongs to a live
        // activity.
        video_view.onDestroy()
        super.onDestroy()
    }

    private fun showScreenCastView() {
        if (mScreenShowMoreDialog == null) {
            mScreenShowMoreDialog = AlivcShowMoreDialog(this, AliyunScreenMode.Small)
        }
        // 投屏
        if (mScreenCostView == null) {
            mScreenCostView =
                ScreenCostView(this, R.layout.custome_screen_cost)
        }
        // The content view and the click listener are set again on every show, so the listener
        // always refers to the current dialog field.
        mScreenShowMoreDialog!!.setContentView(mScreenCostView!!)
        mScreenShowMoreDialog!!.show()
        mScreenCostView!!.setOnDeviceItemClickListener(object : OnDeviceItemClickListener {
            override fun onItemClick(position: Int) {
                // Any list position starts casting the same way; the position value is not used.
                video_view.screenCostPlay()
                if (mScreenShowMoreDialog != null) {
                    mScreenShowMoreDialog!!.dismiss()
                }
            }
        })
    }

}
