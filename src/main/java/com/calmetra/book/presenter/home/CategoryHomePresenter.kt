/*
 * Loads the category home screen by starting three separate RxJava requests: the activity banner,
 * the home course collections and the courses coming up for sale. Each request runs on the IO
 * scheduler and switches to the Android main thread before its callback runs. Each result's body
 * is passed unchanged to its own view method. Every request has its own subscription, and no
 * result depends on another.
 */
package com.calmetra.book.presenter.home

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.home.CategoryHomeContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetFutureOnSaleList
import com.calmetra.book.model.bean.GetHomeCourseList
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoryHomePresenter: CategoryHomeContract.Presenter() {
    val gson: Gson = GsonBuilder().create()

    /**
     * The three requests start one after another without waiting, so the banner, the collections
     * and the incoming list can reach the view in any order.
     */
    override fun fetchData() {
        RetrofitClient.getService(CommonApi::class.java)
            .getActivityList(GetActivityList("A657F83F-49CD-4A08-ADEB-03862ED6C419"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<AdvertisementBean>>(this) {
                override fun onSuccess(t: ArrayResp<AdvertisementBean>) {
                    val data = t.body
                    // The view is reached through a safe call, so a response that arrives while
                    // mView is null is dropped without an error.
                    mView?.showBanner(data)
                }
            })

        RetrofitClient.getService(CourseApi::class.java)
            .getHomeCourseList(GetHomeCourseList(""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseCollectionBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseCollectionBean>) {
                    val courseCollections = t.body
                    mView?.showCourseCollections(courseCollections)
                }
            })

        RetrofitClient.getService(CourseApi::class.java)
            .getFutureOnSaleList(GetFutureOnSaleList(""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>) {
                    val inComing = t.body
                    mView?.showInComing(inComing)
                }
            })

    }
}
