/*
 * Loads the details of one reading plan and a certificate image for the current student. Both
 * methods call DiscoverApi on the io scheduler, deliver on the main thread and pass the response
 * body to the view; errors are left to BaseObserver. Both require RuntimePool to hold a student
 * guid, and the certificate call also needs a student name, or the !! throws.
 */
package com.calmetra.book.presenter.discover

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.discover.PlanDetailContract
import com.calmetra.book.model.bean.GetCertificatePicture
import com.calmetra.book.model.bean.GetOwnPlanDetail
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.discover.PlanDetailBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlanDetailPresenter : PlanDetailContract.Presenter() {
    /**
     * The plan is identified by planId together with the logged-in student's guid.
     */
    override fun fetchData(planId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
                .getOwnPlanDetail(GetOwnPlanDetail(planId, RuntimePool.getInstance().studentGuid!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<PlanDetailBean>>(this@PlanDetailPresenter) {
                    override fun onSuccess(t: ObjectResp<PlanDetailBean>) {
                        mView?.showData(t.body)
                    }
                })
    }

    /**
     * Builds the certificate request from the student guid, the student name, the given
     * certificationUrl and a fixed 1. The returned body must be non-null.
     */
    override fun getCertificationPhoto(certificationUrl: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
                .getCertificatePicture(GetCertificatePicture(RuntimePool.getInstance().studentGuid!!,
                        RuntimePool.getInstance().userBasicInfo?.studentName!!, certificationUrl, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<ShareImageBean>>(this@PlanDetailPresenter) {
                    override fun onSuccess(t: ObjectResp<ShareImageBean>?) {
                        mView?.showCertificationPhoto(t?.body!!)
                    }
                })
    }
}
