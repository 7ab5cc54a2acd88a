/*
 * Loads the student's invite records from UserApi in pages for the invite record screen. A refresh
 * asks for page 1 and a load-more asks for mCurrentPage + 1. Unlike the list presenters beside it,
 * the page number is the second argument and 10 is the third. The response is an ObjectResp whose
 * body must be present.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.InviteRecordContract
import com.calmetra.book.model.bean.GetInvitedRecord
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.user.InviteRecordResp
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InviteRecordPresenter : InviteRecordContract.Presenter() {

    /**
     * Last page received. A load-more before any refresh requests page 2.
     */
    private var mCurrentPage = 1

    override fun getInviteRecordList() {

        RetrofitClient.getService(UserApi::class.java).getInvitedRecord(
                GetInvitedRecord(RuntimePool.instance.studentGuid ?: throw NullPointerException(), 1, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<InviteRecordResp>>(this) {

                    override fun onSuccess(t: ObjectResp<InviteRecordResp>?) {
                        // Reset only after a successful first page. A failed refresh keeps the old
                        // count.
                        mCurrentPage = 1
                        // A null body throws NullPointerException instead of reaching the view.
                        mView?.showInviteRecordList(t?.body ?: throw NullPointerException())
                    }

                })
    }

    override fun getMoreInviteRecordList() {

        RetrofitClient.getService(UserApi::class.java).getInvitedRecord(
                GetInvitedRecord(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), mCurrentPage + 1, 10))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<InviteRecordResp>>(this) {

                    override fun onSuccess(t: ObjectResp<InviteRecordResp>?) {
                        // Incremented before the body check below, so a successful response with
                        // no body still advances the page.
                        mCurrentPage++
                        mView?.showMoreInviteRecordList(t?.body ?: throw NullPointerException())
                    }

                })
    }
}
