/*
 * Declares the presenter and view pair for a paged list of collected discussion topics; presenter
 * calls return nothing and hand results to view callbacks.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.discover.DiscoverBean

/**
 * - 收藏列表 (讨论)
 */
interface CollectionTopicContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCollectionList()
        abstract fun getMoreCollectionList()
    }

    /**
     * Each callback gets a nullable MutableList of DiscoverBean, so null must be handled
     * separately from empty.
     */
    interface View : BaseView {
        /* 显示话题列表
        * */
        fun showTopicList(discoverList: MutableList<DiscoverBean>?)

        /* 显示更多话题列表
        * */
        fun showMoreTopicList(discoverList: MutableList<DiscoverBean>?)
    }
}
