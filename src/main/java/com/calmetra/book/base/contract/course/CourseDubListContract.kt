/*
 * Defines the contract for a course's dub list. The Presenter requests the first list and more
 * dubs. The View gets a MutableList for the first result and a read-only List for further results.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.DubBean

interface CourseDubListContract {
    interface View : BaseView {

        /**
         * 展示审核通过的配音列表
         */
        fun showDubList(dubList: MutableList<DubBean>?)

        /**
         * 展示更多审核通过的配音列表
         */
        fun showMoreDubList(dubList: List<DubBean>?)
    }


    /**
     * Both requests accept a null courseId, so implementations have to decide what a null id
     * fetches.
     */
    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取审核通过的配音列表
         */
        abstract fun getDubList(courseId: String?)

        /**
         * 获取更多审核通过的配音列表
         */
        abstract fun getMoreDubList(courseId: String?)
    }
}
