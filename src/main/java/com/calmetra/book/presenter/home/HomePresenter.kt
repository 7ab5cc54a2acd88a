/*
 * Loads the older home screen: a banner, recommended courses and recent courses for the grade held
 * in RuntimePool, plus one course section for each course type. Every request runs on the IO
 * scheduler and delivers on the main thread. Each callback hands its list straight to the matching
 * view method through a null-safe mView. The grade is read from the shared RuntimePool singleton
 * at the moment each request is built, so the grade selected there when fetchData runs decides
 * what is loaded.
 */
package com.calmetra.book.presenter.home

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.home.OldHomeContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetCoursePageList
import com.calmetra.book.model.bean.GetRecentCourseList
import com.calmetra.book.model.bean.GetRecommendPageList
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenter: OldHomeContract.Presenter() {
    override fun fetchData() {
        RetrofitClient.getService(CommonApi::class.java)
            .getActivityList(GetActivityList("A657F83F-49CD-4A08-ADEB-03862ED6C419"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<AdvertisementBean>>(this) {
                override fun onSuccess(t: ArrayResp<AdvertisementBean>) {
                    mView?.showBanner(t.body)
                }
            })

        RetrofitClient.getService(CourseApi::class.java)
            .getRecommendPageList(
                GetRecommendPageList(
                    RuntimePool.getInstance().selectGrade,
                    1,
                    1,
                    "DESC"
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>) {
                    mView?.showRecommendCourse(t.body)
                }
            })

        RetrofitClient.getService(CourseApi::class.java)
            .getRecentCourseList(GetRecentCourseList(RuntimePool.getInstance().selectGrade))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                override fun onSuccess(t: ArrayResp<CourseBean>) {
                    mView?.showRecentCourse(t.body)
                }
            })

        // One request is sent per course type, so five types give five calls on top of the three
        // above. An empty list sends none and does not throw, because forEach still returns Unit.
        // Only a null list reaches the throw, and by then the first three requests are already in
        // flight.
        RuntimePool.getInstance().getCourseTypeList()?.forEach { type ->
            RetrofitClient.getService(CourseApi::class.java)
                .getCoursePageList(
                    GetCoursePageList(
                        "",
                        type.value,
                        RuntimePool.getInstance().selectGrade,
                        4,
                        1,
                        "DESC"
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<CourseBean>>(this) {
                    // The callback captures type, so each response is shown under the type it was
                    // requested for, even if the responses come back out of order.
                    override fun onSuccess(t: ArrayResp<CourseBean>) {
                        mView?.showTypeCourse(type.value, t.body)
                    }
                })
        } ?: throw NullPointerException()
    }
}
