/*
 * Loads a course's dub list for the current student in pages of ten. getDubList always fetches
 * page 1 and resets the page counter. getMoreDubList asks for the page after the counter and moves
 * the counter forward only when that page arrives, so a failed load-more asks for the same page
 * again next time.
 */
package com.calmetra.book.presenter.course

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.CourseDubListContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetGetDubPageList
import com.calmetra.book.model.bean.course.DubBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseDubListPresenter : CourseDubListContract.Presenter() {

    /**
     * Holds the last page number that loaded successfully, starting at 1.
     */
    private var mCurrentPage = 1

    override fun getDubList(courseId: String?) {
        RetrofitClient.getService(CourseApi::class.java)
            .getGetDubPageList(
                GetGetDubPageList(
                    1,
                    10,
                    RuntimePool.getInstance().studentGuid,
                    courseId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DubBean>>(this) {

                override fun onSuccess(t: ArrayResp<DubBean>?) {
                    // The reset makes the next load-more after a refresh ask for page 2.
                    mCurrentPage = 1
                    mView?.showDubList(t?.body)
                }

            })
    }

    override fun getMoreDubList(courseId: String?) {
        RetrofitClient.getService(CourseApi::class.java)
            .getGetDubPageList(
                GetGetDubPageList(
                    mCurrentPage + 1,
                    10,
                    RuntimePool.getInstance().studentGuid,
                    courseId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DubBean>>(this) {

                override fun onSuccess(t: ArrayResp<DubBean>?) {
                    // For example, after a refresh the counter is 1. Two successful load-more
                    // calls then fetch pages 2 and 3 and leave the counter at 3.
                    mCurrentPage++
                    mView?.showMoreDubList(t?.body)
                }

            })
    }
}
