/*
 * Defines the contract for a plan detail screen. The Presenter loads the plan by planId and
 * fetches the certification photo by URL. The View shows the plan data and the share image bean.
 */
package com.calmetra.book.base.contract.discover

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.discover.PlanDetailBean

interface PlanDetailContract {

    interface View : BaseView {
        /**
         * 展示计划详情
         */
        fun showData(planDetailBean: PlanDetailBean)
        /**
         * 展示打卡图片
         */
        fun showCertificationPhoto(shareImageBean: ShareImageBean)
    }


    /**
     * getCertificationPhoto takes a URL rather than a planId, so it can be called on its own.
     */
    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取计划详情数据
         */
        abstract fun fetchData(planId: String)
        /**
         * 获取打卡图片
         */
        abstract fun getCertificationPhoto(certificationUrl: String)
    }
}
