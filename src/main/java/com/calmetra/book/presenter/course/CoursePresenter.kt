/*
 * Fills the course home screen. fetchData starts a chain that shows word count, then weekly study
 * time, then star count, then study history. Each request is issued only from the previous
 * request's onSuccess, so a failure at any step stops the steps after it. getAdvertisement runs
 * separately, outside the chain. Each count is shown as body.toString(), so a null body displays
 * as the text "null".
 */
package com.calmetra.book.presenter.course

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.course.CourseContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetAllStarCount
import com.calmetra.book.model.bean.GetHistoryPageList
import com.calmetra.book.model.bean.GetTotalWordCount
import com.calmetra.book.model.bean.GetWeekStudyTime
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.UserApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CoursePresenter : CourseContract.Presenter() {

    override fun fetchData() {
        getWordCount()
    }

    /**
     * Requests the activity list for a fixed id and passes the body to showAdvertisement.
     * fetchData does not call this, so the caller must trigger it separately.
     */
    override fun getAdvertisement() {
        RetrofitClient.getService(CommonApi::class.java)
            .getActivityList(
                GetActivityList(
                    "CAFCA162-ED94-40A1-BB70-EABB9E1A1837"
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<AdvertisementBean>>(this) {

                override fun onSuccess(t: ArrayResp<AdvertisementBean>) {
                    mView?.showAdvertisement(t.body)
                }

            })
    }

    /**
     * The chain's first request uses studentGuid!!, as the later requests do, so a null guid
     * throws before anything is sent.
     */
    private fun getWordCount() {
        RetrofitClient.getService(UserApi::class.java)
            .getTotalWordCount(
                GetTotalWordCount(RuntimePool.getInstance().studentGuid!!)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {

                override fun onSuccess(t: ObjectResp<Int>?) {
                    mView?.showWordCount(t?.body.toString())
                    // Starting the next request here keeps the order of the chain and skips the
                    // remaining steps if this step fails.
                    getWeekStudyTime()
                }

            })
    }

    private fun getWeekStudyTime() {
        RetrofitClient.getService(UserApi::class.java)
            .getWeekStudyTime(
                GetWeekStudyTime(RuntimePool.getInstance().studentGuid!!)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {

                override fun onSuccess(t: ObjectResp<Int>?) {
                    mView?.showWeekStudyTime(t?.body.toString())
                    // Star count loads only after weekly study time has been shown.
                    getAllStarCount()
                }

            })
    }

    private fun getAllStarCount() {
        RetrofitClient.getService(UserApi::class.java)
            .getAllStarCount(
                GetAllStarCount(RuntimePool.getInstance().studentGuid!!)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {

                override fun onSuccess(t: ObjectResp<Int>?) {
                    mView?.showAllStarCount(t?.body.toString())
                    getStudyHistory()
                }

            })
    }

    /**
     * This is the last link of the chain, and nothing follows showStudyHistory. It passes the
     * constants 2 and 1 after the student guid.
     */
    private fun getStudyHistory() {
        RetrofitClient.getService(CourseApi::class.java)
            .getHistoryPageList(
                GetHistoryPageList(RuntimePool.getInstance().studentGuid!!, 2, 1)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {

                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    mView?.showStudyHistory(t?.body)
                }

            })
    }
}
