/*
 * Loads pages of ten discover items for a given discoverType, toggles praise on an item and
 * fetches share data for it. Requests carry RuntimePool's studentGuid, run on the io scheduler and
 * report to the view on the main thread through a BaseObserver. mCurrentPage tracks the last list
 * page shown: getDiscoverList resets it to 1 on success, and getMoreDiscoverList asks for the next
 * page and advances it on success.
 */
package com.calmetra.book.presenter.discover

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.discover.DiscoverListContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetDiscoverList
import com.calmetra.book.model.bean.GetPicShareInfo
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetDiscoverPraise
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.discover.DiscoverBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoverListPresenter : DiscoverListContract.Presenter() {

    /**
     * Shared by every discoverType. A type switch therefore has to go through getDiscoverList;
     * otherwise a more-load asks the new type for the old type's next page.
     */
    private var mCurrentPage = 1

    /**
     * studentGuid passes unasserted here, so the request is sent even when it is null. Page 1 is
     * the third argument and 10 the fourth.
     */
    override fun getDiscoverList(discoverType: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverList(
                GetDiscoverList(
                    discoverType,
                    RuntimePool.instance.studentGuid,
                    1,
                    10
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DiscoverBean>>(this) {
                override fun onSuccess(t: ArrayResp<DiscoverBean>?) {
                    mCurrentPage = 1
                    mView?.showDiscoverList(t?.body)
                }
            })
    }

    override fun getMoreDiscoverList(discoverType: String) {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getDiscoverList(
                GetDiscoverList(
                    discoverType,
                    RuntimePool.instance.studentGuid,
                    mCurrentPage + 1,
                    10
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<DiscoverBean>>(this) {
                override fun onSuccess(t: ArrayResp<DiscoverBean>?) {
                    mCurrentPage += 1
                    mView?.showMoreDiscoverList(t?.body)
                }
            })
    }

    /**
     * isPraise is the state before the call. The request carries no flag, and success reports
     * !isPraise.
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
     * picUrl may be null and goes into the request unchanged. studentGuid is asserted non-null
     * first, which throws before sending if it is unset.
     */
    override fun getShareInfo(discoverId: String, discoverType: String, picUrl: String?) {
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
                    // The body is asserted non-null, so a response without one throws in
                    // onSuccess. discoverId is passed back together with the share data.
                    mView?.showShareInfo(t?.body!!, discoverId)
                }
            })
    }
}
