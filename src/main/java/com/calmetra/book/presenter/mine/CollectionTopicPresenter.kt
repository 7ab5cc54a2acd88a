/*
 * Fetches the student's collected discover topics from DiscoverApi in pages and passes them to the
 * view. getCollectionList restarts at page 1, and getMoreCollectionList asks for the page after
 * mCurrentPage. Network work is subscribed on the io scheduler and results are observed on the
 * Android main thread.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.CollectionTopicContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetDiscoverCollectionPage
import com.calmetra.book.model.bean.discover.DiscoverBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectionTopicPresenter : CollectionTopicContract.Presenter() {

    /**
     * Page counter. It only moves inside onSuccess callbacks, which run on the main thread.
     */
    private var mCurrentPage = 1

    override fun getCollectionList() {

        // The elvis throw stops the call with NullPointerException when studentGuid is null, so no
        // request goes out. The values 10 and 1 are fixed, and 1 is the page.
        RetrofitClient.getService(DiscoverApi::class.java).getDiscoverCollectionPage(
                GetDiscoverCollectionPage(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), 10, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DiscoverBean>>(this) {

                    override fun onSuccess(t: ArrayResp<DiscoverBean>?) {
                        // Set back to 1 only when the first page actually arrives.
                        mCurrentPage = 1
                        mView?.showTopicList(t?.body)
                    }

                })
    }

    override fun getMoreCollectionList() {

        RetrofitClient.getService(DiscoverApi::class.java).getDiscoverCollectionPage(
                GetDiscoverCollectionPage(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), 10, mCurrentPage + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<DiscoverBean>>(this) {

                    override fun onSuccess(t: ArrayResp<DiscoverBean>?) {
                        // Incremented even when mView is null and the list is not shown. A failure
                        // leaves the counter unchanged.
                        mCurrentPage++
                        mView?.showMoreTopicList(t?.body)
                    }

                })
    }
}
