/*
 * Drives course search. Search history is kept as one comma-separated string under the key
 * searchHistory in SharedPreUtils. Suggestions are fetched while typing, and results are loaded
 * page by page. getCourseList runs a new search and resets mCurrentPage to 1, and
 * getMoreCourseList then asks for the page after it. The counter is not tied to a query, so it
 * matches the results on screen only when load-more uses the same regex as the last search.
 */
package com.calmetra.book.presenter.home

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.home.SearchContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetCoursePageList
import com.calmetra.book.model.bean.GetPreSearchList
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.util.SharedPreUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter: SearchContract.Presenter() {
    /**
     * Last page loaded for the current results; it starts at 1 and only successful responses
     * change it.
     */
    private var mCurrentPage = 1

    override fun getSearchHistory() {
        val searchHistory = SharedPreUtils.getInstance().getValue("searchHistory", "")
        // Empty entries are dropped, so an empty stored value gives an empty list. A saved query
        // containing a comma comes back as several entries.
        val history = searchHistory.split(',').filter { it.isNotEmpty() }
        mView?.showSearchHistory(history)
    }

    override fun clearSearchHistory() {
        // Only storage is cleared; the view is not told, so a history list already on screen stays
        // until getSearchHistory runs again.
        SharedPreUtils.getInstance().saveValue("searchHistory", "")
    }

    override fun fuzzyQueryCourse(regex: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getPreSearchList(GetPreSearchList("", regex, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    mView?.showQueryHint(t?.body)
                }
            })
    }

    override fun getCourseList(regex: String) {
        // Remember non-empty queries in the comma-separated history, without duplicates
        if (regex.isNotEmpty()){
            var searchHistory = SharedPreUtils.getInstance().getValue("searchHistory", "")
            if (searchHistory.isNotEmpty()){
                // Each entry must match exactly: with "math,art" stored, the query "art" changes
                // nothing, while "bio" gives "math,art,bio".
                if (!searchHistory.split(',').any { key ->
                        (key == regex)
                    }){
                    searchHistory += ",${regex}"
                    mView?.addSearchHistory(regex)
                }
            }else{
                // With nothing stored, the query becomes the whole string, so no leading comma is
                // written.
                searchHistory += "$regex"
                mView?.addSearchHistory(regex)
            }
            SharedPreUtils.getInstance().saveValue("searchHistory", searchHistory)
        }

        // The first page of results comes from the pre-search endpoint, while later pages come
        // from getCoursePageList.
        RetrofitClient.getService(CourseApi::class.java)
            .getPreSearchList(GetPreSearchList("", regex, ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    mCurrentPage = 1
                    mView?.showQueryResult(t?.body)
                }
            })
    }

    /**
     * Passes mCurrentPage+1 as the page. After a search the counter is 1, so this asks for page 2
     * and then holds 2. A failed call leaves the counter unchanged, so the next try asks for the
     * same page.
     */
    override fun getMoreCourseList(regex: String) {
        RetrofitClient.getService(CourseApi::class.java)
            .getCoursePageList(
                GetCoursePageList(
                    regex,
                    "",
                    RuntimePool.getInstance().selectGrade,
                    10,
                    mCurrentPage+1,
                    "DESC"
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    mCurrentPage++
                    mView?.showMoreQueryResult(t?.body)
                }
            })
    }
}
