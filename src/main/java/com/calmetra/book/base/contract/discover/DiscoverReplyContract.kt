/*
 * Defines the contract for replying to a discover post. The single Presenter request carries text
 * with optional photos or a video URL. The View gets loading text, success or failure.
 */
package com.calmetra.book.base.contract.discover

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView

interface DiscoverReplyContract {

    interface View : BaseView {

        fun showLoadingText(loadingText: String)
        /**
         * 回复成功
         */
        fun replySuccess(commentId: String, mediaTypeID: String, mediaSources: List<String>)

        fun replyFail()
    }


    abstract class Presenter : BasePresenter<View>() {

        /**
         * Pass null for photoList or videoUrl when a reply has no media of that kind.
         */
        abstract fun reply(discoverId: String, content: String, photoList: List<String>?, videoUrl: String?)
    }
}
