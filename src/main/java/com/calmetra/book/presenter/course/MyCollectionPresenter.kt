/*
 * Loads a student's collected courses and course study history in pages of ten and hands each page
 * to the view. Each request uses RuntimePool's studentGuid, runs on the io scheduler and reports
 * on the Android main thread through a BaseObserver bound to this presenter. One mCurrentPage
 * counter serves both lists: first-page loads reset it, and more-loads ask for the next page and
 * advance it on success.
 */
package com.calmetra.book.presenter.course

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.MyCollectionContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetCollectionPageList
import com.calmetra.book.model.bean.GetHistoryCourseList
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyCollectionPresenter : MyCollectionContract.Presenter() {

    /**
     * Last page shown. Both lists share it, so a collection first-page load followed by a history
     * more-load asks history for page 2.
     */
    private var mCurrentPage = 1


    /**
     * The non-null assertion on studentGuid throws before any request is sent if no student is
     * set. The request carries the constant 10 and page 1 as its third argument.
     */
    override fun getCollectionList() {
        RetrofitClient.getService(CourseApi::class.java)
            .getCollectionPageList(
                GetCollectionPageList(
                    RuntimePool.instance.studentGuid!!,
                    10,
                    1
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    // The reset happens only on success, so a failed refresh keeps the earlier
                    // page count.
                    mCurrentPage = 1
                    mView?.showCourseList(t?.body)
                }
            })
    }

    override fun getMoreCollectionList() {
        RetrofitClient.getService(CourseApi::class.java)
            .getCollectionPageList(
                GetCollectionPageList(
                    RuntimePool.instance.studentGuid!!,
                    10,
                    mCurrentPage + 1
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    // The counter advances only on success, so a failed more-load asks for the
                    // same page on the next call.
                    mCurrentPage += 1
                    mView?.showMoreCourseList(t?.body)
                }
            })
    }

    /**
     * Same flow as getCollectionList but against the history endpoint, and it also resets the
     * shared counter.
     */
    override fun getStudyHistoryList() {
        RetrofitClient.getService(CourseApi::class.java)
            .getHistoryCourseList(
                GetHistoryCourseList(
                    RuntimePool.instance.studentGuid!!,
                    10,
                    1
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    mCurrentPage = 1
                    mView?.showCourseList(t?.body)
                }
            })
    }

    override fun getMoreStudyHistoryList() {
        RetrofitClient.getService(CourseApi::class.java)
            .getHistoryCourseList(
                GetHistoryCourseList(
                    RuntimePool.instance.studentGuid!!,
                    10,
                   mCurrentPage + 1
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    // Mirrors getMoreCollectionList: it advances the shared counter only after a
                    // page arrives and appends through showMoreCourseList.
                    mCurrentPage += 1
                    mView?.showMoreCourseList(t?.body)
                }
            })
    }
}
