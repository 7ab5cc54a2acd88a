/*
 * Loads the student's collected albums from CourseApi one page at a time. getCollectionList
 * fetches page 1 and getMoreCollectionList fetches the page after mCurrentPage. Both run the
 * request on the io scheduler and hand the result to the view on the Android main thread through
 * BaseObserver, so mCurrentPage is only changed on the main thread.
 */
package com.calmetra.book.presenter.mine

import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.mine.CollectionAlbumContract
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetCollectionAlbumPageList
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CollectionAlbumPresenter : CollectionAlbumContract.Presenter() {

    /**
     * Number of the last page loaded. It starts at 1, so a load-more before any refresh asks for
     * page 2.
     */
    private var mCurrentPage = 1

    override fun getCollectionList() {

        // A null studentGuid throws NullPointerException on the calling thread before any request
        // is built. The last argument is the page number, here fixed at 1.
        RetrofitClient.getService(CourseApi::class.java).getCollectionAlbumPageList(
                GetCollectionAlbumPageList(RuntimePool.instance.studentGuid ?: throw NullPointerException(), 10, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<CourseCollectionBean>>(this) {

                    override fun onSuccess(t: ArrayResp<CourseCollectionBean>?) {
                        // Reset only on success, so a failed refresh keeps the old page count.
                        mCurrentPage = 1
                        mView?.showAlbumList(t?.body)
                    }

                })
    }

    override fun getMoreCollectionList() {

        RetrofitClient.getService(CourseApi::class.java).getCollectionAlbumPageList(
                GetCollectionAlbumPageList(RuntimePool.instance.studentGuid
                        ?: throw NullPointerException(), 10, mCurrentPage + 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ArrayResp<CourseCollectionBean>>(this) {

                    override fun onSuccess(t: ArrayResp<CourseCollectionBean>?) {
                        // Advanced only after success. From 1, the request asks for page 2 and
                        // this sets the counter to 2. A failed request leaves it alone, so the
                        // next call retries the same page.
                        mCurrentPage++
                        mView?.showMoreAlbumList(t?.body)
                    }

                })
    }
}
