/*
 * Defines the contract for a course overview screen. Its Presenter has two requests with no
 * arguments, fetchData and getAdvertisement. Its View takes the study history, the weekly study
 * time, the word count, the star count and the advertisements.
 */
package com.calmetra.book.base.contract.course

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean

interface CourseContract {

    interface View : BaseView {

        fun showStudyHistory(courseList: List<CourseBean>?)

        /**
         * Time and counts are passed as display strings, not numbers, so any formatting happens
         * before these calls.
         */
        fun showWeekStudyTime(studyTime: String)

        fun showWordCount(wordCount: String)

        fun showAllStarCount(starCount: String)

        /**
         * 展示广告数据
         */
        fun showAdvertisement(advertisementList: List<AdvertisementBean>)
    }


    abstract class Presenter : BasePresenter<View>() {

        abstract fun fetchData()

        abstract fun getAdvertisement()
    }
}
