/*
 * Pages through the student's collected books from CourseApi. A refresh requests page 1 and a
 * load-more requests mCurrentPage + 1. Results come back on the main thread through BaseObserver
 * and go to the view's show or show-more method. Only successful responses change mCurrentPage.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.CollectionBookContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetCollectionPageList
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectionBookPresenter : CollectionBookContract.Presenter() {

    /**
     * Last page that loaded successfully, shared by refresh and load-more.
     */
    private var mCurrentPage = 1

    override fun getCollectionList() {

        // Throws NullPointerException before the request when no studentGuid is set. The trailing
        // 1 is the page slot that load-more fills with mCurrentPage + 1.
        RetrofitClient.getService(CourseApi::class.java).getCollectionPageList(
                GetCollectionPageList(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), 10, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {

                    override fun onSuccess(t: ArrayResp<CourseBean>?) {
                        // If the refresh fails, the counter is not reset and keeps its previous
                        // value.
                        mCurrentPage = 1
                        mView?.showBookList(t?.body)
                    }

                })
    }

    override fun getMoreCollectionList() {

        RetrofitClient.getService(CourseApi::class.java).getCollectionPageList(
                GetCollectionPageList(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), 10, mCurrentPage + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {

                    override fun onSuccess(t: ArrayResp<CourseBean>?) {
                        // Counted only on success: after page 3 arrives the counter reads 3, and
                        // the next load-more asks for 4.
                        mCurrentPage++
                        mView?.showMoreBookList(t?.body)
                    }

                })
    }
}
