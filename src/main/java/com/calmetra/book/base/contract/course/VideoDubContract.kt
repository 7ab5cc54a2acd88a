/*
 * Defines the contract for a dubbing screen. The Presenter loads a dub's detail, makes a dub
 * either locally or through dub, saves it by dub id and video id, and asks for share links and
 * playback authorization. The View receives each result or failure.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.DubDetailBean
import com.calmetra.book.model.bean.course.PlayAuthBean

interface VideoDubContract {

    interface View : BaseView {

        /**
         * 展示配音详情
         */
        fun showDubDetail(dubDetailBean: DubDetailBean?)

        fun toShareInfo(shareUrl: String)

        fun saveDubSuccess()

        /**
         * dubComplete hands over the resulting video id, while dubFail carries nothing.
         */
        fun dubComplete(videoId: String)

        fun dubFail()

        fun showDubVideoId(videoId: String)

        fun showLoadingText(loadingText: String)

        /**
         * The video id comes with its PlayAuthBean, so the View knows which video the
         * authorization is for.
         */
        fun playDubVideo(videoId: String, playAuth: PlayAuthBean)


        fun prepareFail()

        /**
         * prepareSuccess gives a local video path. prepareFail carries no reason.
         */
        fun prepareSuccess(videoPath: String)
    }


    abstract class Presenter : BasePresenter<View>() {

        /**
         * 配音
         */
        abstract fun localDub(dubDetailBean: DubDetailBean)

        /**
         * 获取配音详情
         */
        abstract fun getDubDetail(dubId: String)

        /**
         * 获取分享链接
         */
        abstract fun getShareInfo(dubId: String)

        abstract fun dub(dubDetailBean: DubDetailBean)

        /**
         * Saving needs both the dub id and the video id.
         */
        abstract fun saveDub(dubId: String, videoId: String)

        abstract fun getVideoAuthToPlay(videoId: String)
    }
}
