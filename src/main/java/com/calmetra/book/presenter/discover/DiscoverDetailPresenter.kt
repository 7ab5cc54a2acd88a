/*
 * Drives a discover item's detail screen. It loads the item, its comment pages, its status and
 * share data for one of its pictures, and it sends collect, praise, comment-praise and
 * reader-count updates. Each method builds one request from discoverId or commentId, mostly
 * together with RuntimePool's studentGuid. The request runs on the io scheduler, and its result
 * comes back on the main thread through a BaseObserver bound to this presenter. Only the comment
 * list keeps state: mCurrentPage, which a first-page load resets and a more-load advances on
 * success. The toggle methods send no target state; the view is told the inverse of the value the
 * caller passed in.
 */
package com.calmetra.book.presenter.discover

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.discover.DiscoverDetailContract
import com.calmetra.book.model.bean.AddReaderQuantity
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetDiscoverCommentList
import com.calmetra.book.model.bean.GetDiscoverDetail
import com.calmetra.book.model.bean.GetDiscoverStatus
import com.calmetra.book.model.bean.GetPicShareInfo
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetCommentPraise
import com.calmetra.book.model.bean.SetDiscoverCollection
import com.calmetra.book.model.bean.SetDiscoverPraise
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.discover.DiscoverBeanInner
import com.calmetra.book.model.bean.discover.DiscoverCommentBean
import com.calmetra.book.model.bean.discover.DiscoverStatusBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoverDetailPresenter : DiscoverDetailContract.Presenter() {


    /**
     * Last comment page shown. It is not tied to discoverId, so calling getMoreCommentList for a
     * different item continues that item at the old count.
     */
    private var mCurrentPage = 1

    /**
     * studentGuid is passed without assertion here, so the request is sent even when it is null.
     * The page is the third argument, 1, with 10 after it.
     */
    override fun getCommentList(discoverId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverCommentList(
                GetDiscoverCommentList(
                    RuntimePool.instance.studentGuid,
                    discoverId,
                    1,
                    10
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DiscoverCommentBean>>(this) {
                override fun onSuccess(t: ArrayResp<DiscoverCommentBean>?) {
                    // Reset only on success, so a failed refresh leaves the previous count in
                    // place.
                    mCurrentPage = 1
                    mView?.showCommentList(t?.body)
                }
            })
    }

    override fun getMoreCommentList(discoverId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverCommentList(
                GetDiscoverCommentList(
                    RuntimePool.instance.studentGuid,
                    discoverId,
                    mCurrentPage + 1,
                    10
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DiscoverCommentBean>>(this) {
                override fun onSuccess(t: ArrayResp<DiscoverCommentBean>?) {
                    mCurrentPage += 1
                    mView?.showMoreCommentList(t?.body)
                }
            })
    }

    /**
     * Share data asserts studentGuid non-null, which throws before the request if no student is
     * set. picUrl selects which picture of the item is shared.
     */
    override fun getPicShareInfo(discoverId: String, discoverType: String, picUrl: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getPicShareInfo(
                GetPicShareInfo(
                    discoverId,
                    RuntimePool.instance.studentGuid!!,
                    picUrl,
                    discoverType
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<ImageShareBean>>(this) {
                override fun onSuccess(t: ObjectResp<ImageShareBean>?) {
                    // A missing body skips the view call instead of throwing.
                    t?.body?.let { mView?.showPicShareInfo(it) }
                }
            })
    }

    override fun getDiscoverStatus(discoverId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverStatus(
                GetDiscoverStatus(
                    RuntimePool.instance.studentGuid,
                    discoverId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<DiscoverStatusBean>>(this) {
                override fun onSuccess(t: ObjectResp<DiscoverStatusBean>?) {
                    // The non-null assertion makes a response without a body throw inside
                    // onSuccess, so showDiscoverStatus is only reached with a value.
                    mView?.showDiscoverStatus((t?.body)!!)
                }
            })
    }

    /**
     * isCollection is the state before the call and only shapes the reported result. The request
     * itself carries just the student and the item.
     */
    override fun switchCollection(discoverId: String, isCollection: Boolean) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .setDiscoverCollection(
                SetDiscoverCollection(
                    RuntimePool.instance.studentGuid!!,
                    discoverId
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    // Reports the inverse, so isCollection true becomes
                    // collectionResult(discoverId, false).
                    mView?.collectionResult(discoverId, !isCollection)
                }
            })
    }

    /**
     * Same pattern as switchCollection: a praise state of true before the call is reported as
     * false after success.
     */
    override fun switchPraise(discoverId: String, isPraise: Boolean) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .setDiscoverPraise(
                SetDiscoverPraise(
                    discoverId,
                    RuntimePool.instance.studentGuid!!
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.praiseResult(discoverId, !isPraise)
                }
            })
    }

    /**
     * No prior state is passed in, so the view receives only the comment id.
     */
    override fun switchCommentPraise(commentId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .setCommentPraise(
                SetCommentPraise(
                    commentId,
                    RuntimePool.instance.studentGuid!!
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.commentPraiseResult(commentId)
                }
            })
    }

    /**
     * Sends only the item id, so this call does not depend on studentGuid being set.
     */
    override fun addReaderQuantity(discoverId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .addReaderQuantity(AddReaderQuantity(discoverId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    mView?.addReaderQuantitySuccess()
                }
            })
    }

    /**
     * Like the comment and status calls, detail passes the nullable studentGuid. Here too, a
     * response without a body throws in onSuccess through the assertion.
     */
    override fun getDiscoverDetail(discoverId: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverDetail(
                GetDiscoverDetail(
                    discoverId,
                    RuntimePool.instance.studentGuid
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<DiscoverBeanInner>>(this) {
                override fun onSuccess(t: ObjectResp<DiscoverBeanInner>?) {
                    mView?.showDiscoverDetail((t?.body)!!)
                }
            })
    }
}
