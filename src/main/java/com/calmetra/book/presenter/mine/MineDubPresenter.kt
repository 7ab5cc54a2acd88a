/*
 * Lists the student's dubbing works from CourseApi in pages and fetches share data for a single
 * dub. The list calls share mCurrentPage: getMineDubList resets it to 1 and getMineMoreDubList
 * asks for the page after it. getShareInfo does not touch the counter. Every request runs on the
 * io scheduler and reports back on the main thread through BaseObserver.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.MineDubContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetDubShareUrl
import com.calmetra.book.model.bean.GetStudentDubList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.DubBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MineDubPresenter : MineDubContract.Presenter() {

    /**
     * Last page shown. It is changed only in the success callbacks of the two list calls.
     */
    private var mCurrentPage = 1

    override fun getMineDubList() {
        // studentGuid is passed as is, with no null check. The page is the second argument (1) and
        // 10 is the third.
        RetrofitClient.getService(CourseApi::class.java)
                .getStudentDubList(GetStudentDubList(RuntimePool.instance.studentGuid, 1, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DubBean>>(this) {
                    override fun onSuccess(t: ArrayResp<DubBean>?) {
                        // Reset only on success, so a failed refresh keeps the earlier page count.
                        mCurrentPage = 1
                        mView?.showDubList(t?.body)
                    }
                })
    }

    override fun getMineMoreDubList() {
        RetrofitClient.getService(CourseApi::class.java)
                .getStudentDubList(GetStudentDubList(RuntimePool.instance.studentGuid, mCurrentPage + 1, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DubBean>>(this) {
                    override fun onSuccess(t: ArrayResp<DubBean>?) {
                        // Counted after success: with the counter at 2 the request asked for page
                        // 3, and the counter is now 3. A failure changes nothing.
                        mCurrentPage++
                        mView?.showMoreDubList(t?.body)
                    }
                })
    }

    override fun getShareInfo(dubId: String, dubName: String) {
        // The request sends only dubId and studentGuid. dubName is not sent.
        RetrofitClient.getService(CourseApi::class.java).getDubShareUrl(GetDubShareUrl(dubId,
                RuntimePool.instance.studentGuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<String>>(this) {

                    override fun onSuccess(t: ObjectResp<String>?) {
                        // The string body and dubName go to the view together. A null body throws
                        // NullPointerException instead.
                        mView?.toShareInfo(t?.body ?: throw NullPointerException(), dubName)
                    }
                })
    }
}
