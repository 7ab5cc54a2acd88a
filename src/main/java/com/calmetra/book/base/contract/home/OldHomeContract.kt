/*
 * Defines the contract for a home screen. The Presenter has a single fetchData request with no
 * arguments. The View shows banners, courses of each type, recommended courses and recent courses.
 */
package com.calmetra.book.base.contract.home

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean

interface OldHomeContract {

    /**
     * showTypeCourse labels each list with a type string, so one callback can fill several
     * sections. The course lists are nullable, but the banners are not.
     */
    interface View : BaseView {
        /**
         * 展示Banner
         */
        fun showBanner(bannerList: List<AdvertisementBean>)

        /**
         * 展示首页单个类型课程
         */
        fun showTypeCourse(type: String, courseList: List<CourseBean>?)

        /**
         * 展示推荐课程
         */
        fun showRecommendCourse(courseList: List<CourseBean>?)

        /**
         * 展示最近学习
         */
        fun showRecentCourse(courseList: List<CourseBean>?)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun fetchData()

    }
}
