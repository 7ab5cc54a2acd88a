/*
 * Declares the presenter and view pair for a paged list of collected albums; the presenter methods
 * return nothing, so results reach the screen only through view callbacks.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseCollectionBean

/**
 * - 收藏列表 (专辑)
 */
interface CollectionAlbumContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCollectionList()
        abstract fun getMoreCollectionList()
    }

    /**
     * Both callbacks take a nullable list, so implementations must handle null as well as empty.
     */
    interface View : BaseView {
        /* 显示专辑列表
        * */
        fun showAlbumList(albumList: MutableList<CourseCollectionBean>?)

        /* 显示更多专辑列表
        * */
        fun showMoreAlbumList(albumList: MutableList<CourseCollectionBean>?)
    }
}
