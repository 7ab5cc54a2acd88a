/*
 * Defines the contract for course search. The Presenter runs fuzzy queries, full searches and
 * follow-up searches from a query string, and reads or clears the search history.
 */
package com.calmetra.book.base.contract.home

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.CourseBean

interface SearchContract {

    /**
     * Hints and results use separate callbacks, and searchContexts is a non-null list, so an empty
     * history must arrive as an empty list.
     */
    interface View : BaseView {
        fun showQueryResult(courseList: List<CourseBean>?)
        fun showQueryHint(courseList: List<CourseBean>?)
        fun showMoreQueryResult(courseList: List<CourseBean>?)
        fun showSearchHistory(searchContexts: List<String>)
        fun addSearchHistory(searchContent: String)
    }

    /**
     * The "More" search takes the same regex as getCourseList, so later results stay tied to that
     * query.
     */
    abstract class Presenter : BasePresenter<View>() {
        abstract fun fuzzyQueryCourse(regex: String)
        abstract fun getCourseList(regex: String)
        abstract fun getMoreCourseList(regex: String)
        abstract fun getSearchHistory()
        abstract fun clearSearchHistory()

    }
}
