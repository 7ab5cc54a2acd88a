/*
 * Defines the contract for a list of discover posts filtered by discoverType. The Presenter
 * fetches the first list and more posts, switches praise and requests share info. The View
 * receives the lists, praise results and share data.
 */
package com.calmetra.book.base.contract.discover

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.discover.DiscoverBean

interface DiscoverListContract {
    /**
     * showShareInfo gets the discoverId next to the share bean, so the View can tie the link to
     * its post. Both list callbacks accept null.
     */
    interface View : BaseView {
        /**
         * 展示项目列表
         */
        fun showDiscoverList(discoverList: MutableList<DiscoverBean>?)
        /**
         * 展示更多项目列表
         */
        fun showMoreDiscoverList(discoverList: MutableList<DiscoverBean>?)
        /**
         * 展示赞美状态切换结果
         */
        fun praiseResult(discoverId:String,isPraise:Boolean)
        /**
         * 展示图片分享链接
         */
        fun showShareInfo(shareBean: ImageShareBean,discoverId:String)
    }


    /**
     * getShareInfo allows a null picUrl, which lets a share be requested for a post with no
     * picture.
     */
    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取项目列表
         */
        abstract fun getDiscoverList(discoverType: String)

        /**
         * 获取更多项目列表
         */
        abstract fun getMoreDiscoverList(discoverType: String)

        /**
         * 切换点赞状态
         */
        abstract fun switchPraise(discoverId: String, isPraise:Boolean)
        /**
         * 获取图片分享链接
         */
        abstract fun getShareInfo(discoverId: String, discoverType: String, picUrl: String?)
    }
}
