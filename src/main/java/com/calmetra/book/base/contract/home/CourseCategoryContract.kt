/*
 * Defines the contract for course category lists. The Presenter has requests for courses by type
 * and for recommended courses, each with a "More" request. The View receives the first list and
 * further results.
 */
package com.calmetra.book.base.contract.home

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseBean

interface CourseCategoryContract {
    /**
     * Both callbacks take non-null lists, so no results must arrive as an empty list.
     */
    interface View : BaseView {
        /**
         * 展示课程列表
         */
        fun showCourseList(courseList: List<CourseBean>)

        /**
         * 展示更多课程列表
         */
        fun showMoreCourseList(courseList: List<CourseBean>)
    }


    /**
     * Only the first-list requests take isDesc. The "More" requests have no ordering argument, so
     * the order of later results is not set through this contract. Recommended requests take no
     * courseType.
     */
    abstract class Presenter : BasePresenter<View>() {
        /**
         * 获取课程列表
         *
         * @param isDesc 是否倒序排列
         */
        abstract fun getCourseList(isDesc: Boolean,courseType:String)

        /**
         * 获取推荐课程列表
         *
         * @param isDesc 是否倒序排列
         */
        abstract fun getRecommendCourseList(isDesc: Boolean)

        /**
         * 获取更多课程列表
         */
        abstract fun getMoreCourseList(courseType:String)

        /**
         * 获取更多推荐课程列表
         */
        abstract fun getMoreRecommendCourseList()
    }
}
