/*
 * Defines the contract for a discover post's detail screen. The Presenter loads comments, the
 * detail and the status, switches praise and collection, requests an image share link and counts a
 * reader. The View shows each of these results. The comment list has a plain and a "More" request
 * keyed by discoverId, with matching View callbacks.
 */
package com.calmetra.book.base.contract.discover

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.discover.DiscoverBeanInner
import com.calmetra.book.model.bean.discover.DiscoverCommentBean
import com.calmetra.book.model.bean.discover.DiscoverStatusBean

interface DiscoverDetailContract {

    /**
     * praiseResult and collectionResult pass back the discoverId with a Boolean, so the View can
     * update the right post. commentPraiseResult carries only a commentId and no state, so the
     * View must work out the comment's new praise state itself. addReaderQuantitySuccess takes no
     * arguments.
     */
    interface View : BaseView {
        /**
         * 展示项目评论
         */
        fun showCommentList(courseList: MutableList<DiscoverCommentBean>?)
        /**
         * 展示更多项目评论
         */
        fun showMoreCommentList(courseList: MutableList<DiscoverCommentBean>?)
        /**
         * 展示动态详情
         */
        fun showDiscoverDetail(discoverBean: DiscoverBeanInner)
        /**
         * 展示动态状态
         */
        fun showDiscoverStatus(discoverStatusBean: DiscoverStatusBean)
        /**
         * 展示赞美状态切换结果
         */
        fun praiseResult(discoverId:String,isPraise:Boolean)
        /**
         * 评论赞美切换结果
         */
        fun commentPraiseResult(commentId:String)
        /**
         * 展示收藏状态切换结果
         */
        fun collectionResult(discoverId: String,isCollection: Boolean)
        /**
         * 展示图片分享链接
         */
        fun showPicShareInfo(imageShareBean: ImageShareBean)
        /**
         * 添加浏览人数回调
         */
        fun addReaderQuantitySuccess()
    }


    /**
     * switchPraise and switchCollection take a Boolean flag with the discoverId, but
     * switchCommentPraise takes only a commentId. getPicShareInfo needs the discoverType and a
     * non-null picUrl.
     */
    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取项目评论列表
         */
        abstract fun getCommentList(discoverId:String)

        /**
         * 获取更多项目评论列表
         */
        abstract fun getMoreCommentList(discoverId:String)

        /**
         * 获取动态详情
         */
        abstract fun getDiscoverDetail(discoverId:String)
        /**
         * 获取动态状态
         */
        abstract fun getDiscoverStatus(discoverId: String)
        /**
         * 切换点赞状态
         */
        abstract fun switchPraise(discoverId: String, isPraise:Boolean)
        /**
         * 切换评论点赞状态
         */
        abstract fun switchCommentPraise(commentId: String)
        /**
         * 切换收藏状态
         */
        abstract fun switchCollection(discoverId: String,isCollection:Boolean)
        /**
         * 获取图片分享链接
         */
        abstract fun getPicShareInfo(discoverId: String,discoverType: String,picUrl: String)
        /**
         * 添加浏览人数
         */
        abstract fun addReaderQuantity(discoverId: String)
    }
}
