/*
 * Defines the contract for the user's collection and study-history lists. The Presenter has four
 * requests, each list with a plain and a "More" form. The View has only showCourseList and
 * showMoreCourseList, so results of both kinds pass through these two callbacks.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseBean

interface MyCollectionContract {

    /**
     * The out projection lets callers pass lists of any CourseBean subtype. Both lists are
     * nullable.
     */
    interface View : BaseView {

        /**
         * 显示自己收藏列表
         */
        fun showCourseList(courseList: MutableList<out CourseBean>?)

        /**
         * 显示更多自己收藏列表
         */
        fun showMoreCourseList(courseList: List<out CourseBean>?)
    }


    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取我的收藏
         */
        abstract fun getCollectionList()

        /**
         * 获取更多我的收藏
         */
        abstract fun getMoreCollectionList()

        /**
         * 获取更多学习历史
         */
        abstract fun getMoreStudyHistoryList()

        /**
         * 获取学习历史
         */
        abstract fun getStudyHistoryList()
    }
}
