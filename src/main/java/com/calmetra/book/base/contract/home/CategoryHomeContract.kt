/*
 * Defines the contract for a category home screen. The Presenter has a single fetchData request
 * with no arguments. The View displays banners, the "everyone is learning" courses and the course
 * collections.
 */
package com.calmetra.book.base.contract.home

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean

interface CategoryHomeContract {

    /**
     * All three display methods take non-null lists, so missing data must be passed as an empty
     * list, not null.
     */
    interface View : BaseView {
        /**
         * 展示Banner
         */
        fun showBanner(bannerList: MutableList<AdvertisementBean>)

        /**
         * 展示大家学
         */
        fun showInComing(courseList: List<CourseBean>)

        /**
         * 展示课程专辑list
         */
        fun showCourseCollections(collectionList: MutableList<CourseCollectionBean>)
    }


    abstract class Presenter : BasePresenter<View>() {

        abstract fun fetchData()
    }
}
