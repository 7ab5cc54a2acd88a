/*
 * Declares the presenter and view pair for the user's own dub list, with initial and load-more
 * fetches plus a share lookup for one dub.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.DubBean

/**
 * - 我的配音
 */
interface MineDubContract {

    /**
     * getShareInfo takes non-null id and name strings and returns nothing; the view's toShareInfo
     * receives a share URL together with a dub name.
     */
    abstract class Presenter : BasePresenter<View>() {
        /* 获取我的配音列表
        * */
        abstract fun getMineDubList()

        /* 获取更多我的配音列表
        * */
        abstract fun getMineMoreDubList()

        /* 获取分享信息
        * */
        abstract fun getShareInfo(dubId: String, dubName: String)
    }

    /**
     * List callbacks accept a nullable list, while toShareInfo takes two non-null strings.
     */
    interface View : BaseView {
        /* 显示配音列表
        * */
        fun showDubList(planList: MutableList<DubBean>?)

        /* 显示更多配音列表
        * */
        fun showMoreDubList(planList: MutableList<DubBean>?)

        /* 跳转到分享信息界面
        * */
        fun toShareInfo(shareUrl: String, dubName: String)
    }
}
