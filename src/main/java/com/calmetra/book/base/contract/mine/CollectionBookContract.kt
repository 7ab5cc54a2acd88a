/*
 * Declares the presenter and view pair for a paged list of collected picture books; fetch methods
 * return nothing, so data arrives only through view callbacks.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseBean

/**
 * - 收藏列表 (绘本)
 */
interface CollectionBookContract {

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCollectionList()
        abstract fun getMoreCollectionList()
    }

    /**
     * Callbacks receive a read-only, nullable List rather than the MutableList used by the album
     * and topic contracts.
     */
    interface View : BaseView {
        /* 显示绘本列表
        * */
        fun showBookList(courseList: List<CourseBean>?)

        /* 显示更多绘本列表
        * */
        fun showMoreBookList(courseList: List<CourseBean>?)
    }
}
