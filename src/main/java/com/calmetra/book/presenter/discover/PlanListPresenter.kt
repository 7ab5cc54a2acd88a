/*
 * Loads a paged list of reading plans for a grade type, ten per page. getPlanList always asks for
 * page 1 and resets mCurrentPage. getMorePlanList asks for the next page and advances the counter
 * only once that page arrives, so a failed load retries the same page next time.
 */
package com.calmetra.book.presenter.discover

import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.discover.PlanListContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetReadPlanList
import com.calmetra.book.model.bean.discover.PlanBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlanListPresenter : PlanListContract.Presenter() {

    /**
     * Holds the last page shown successfully. It starts at 1 and changes only in the success
     * callbacks.
     */
    private var mCurrentPage = 1

    override fun getPlanList(gradeType: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getReadPlanList(GetReadPlanList(gradeType, 1, 10))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<PlanBean>>(this@PlanListPresenter) {
                override fun onSuccess(t: ArrayResp<PlanBean>?) {
                    mCurrentPage = 1
                    mView?.showPlanList(t?.body)
                }
            })
    }

    /**
     * Example: after a refresh mCurrentPage is 1, so this requests page 2 and, on success, sets
     * the counter to 2.
     */
    override fun getMorePlanList(gradeType: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
                .getReadPlanList(GetReadPlanList(gradeType, mCurrentPage + 1, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<PlanBean>>(this@PlanListPresenter) {
                    override fun onSuccess(t: ArrayResp<PlanBean>?) {
                        mCurrentPage++
                        mView?.showMorePlanList(t?.body)
                    }
                })
    }

}
