/*
 * Manages the student's own plans from DiscoverApi: a paged plan list plus an on/off push setting.
 * The list calls share mCurrentPage. A refresh requests page 1 and a load-more requests the page
 * after it, and only success moves the counter. The push setting travels as an integer flag, 1 for
 * on and 0 for off. setPlanPush re-reads the setting after it succeeds, so the view shows what the
 * server stored rather than the requested value. All requests are subscribed on io and observed on
 * the main thread.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.MinePlanListContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetOwnPlanPageList
import com.calmetra.book.model.bean.GetPlanPush
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetPlanPush
import com.calmetra.book.model.bean.discover.PlanBean
import com.calmetra.book.model.bean.discover.PlanPushBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MinePlanListPresenter : MinePlanListContract.Presenter() {

    /**
     * Page counter for the plan list only. The push calls neither read nor change it.
     */
    private var mCurrentPage = 1

    override fun getMinePlanList() {
        // The page comes first here, then 10, then studentGuid, which is passed without a null
        // check.
        RetrofitClient.getService(DiscoverApi::class.java)
                .getOwnPlanPageList(GetOwnPlanPageList(1, 10, RuntimePool.instance.studentGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<PlanBean>>(this) {
                    override fun onSuccess(t: ArrayResp<PlanBean>?) {
                        // A failed refresh does not reset the counter.
                        mCurrentPage = 1
                        mView?.showPlanList(t?.body)
                    }
                })
    }

    override fun getMineMorePlanList() {
        RetrofitClient.getService(DiscoverApi::class.java)
                .getOwnPlanPageList(GetOwnPlanPageList(mCurrentPage + 1, 10, RuntimePool.instance.studentGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<PlanBean>>(this) {
                    override fun onSuccess(t: ArrayResp<PlanBean>?) {
                        // From 1, this call requested page 2 and the counter now reads 2. A failed
                        // request leaves it unchanged, so the page is retried.
                        mCurrentPage++
                        mView?.showMorePlanList(t?.body)
                    }
                })
    }

    override fun getPlanPushSetting() {
        RetrofitClient.getService(DiscoverApi::class.java)
                .getPlanPush(GetPlanPush(RuntimePool.instance.studentGuid ?: throw NullPointerException()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<PlanPushBean>>(this) {
                    override fun onSuccess(t: ObjectResp<PlanPushBean>?) {
                        // True only when the body exists and isOpen equals 1. A null response, a
                        // null body or any other value shows as off.
                        mView?.showPlanPushSetting(t?.body?.isOpen == 1)
                    }
                })
    }

    override fun setPlanPush(isOpen: Boolean) {
        RetrofitClient.getService(DiscoverApi::class.java)
                .setPlanPush(SetPlanPush(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), if (isOpen) 1 else 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                    override fun onSuccess(t: ObjectResp<String>?) {
                        // Re-fetching instead of showing isOpen directly keeps the view in step
                        // with the server. If the set fails, the view is not updated.
                        getPlanPushSetting()
                    }
                })
    }
}
