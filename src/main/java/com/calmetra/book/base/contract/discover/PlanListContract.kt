/*
 * Defines the contract for the list of plans a user joined, filtered by gradeType. There is a
 * first request and a "More" request, each with a View callback.
 */
package com.calmetra.book.base.contract.discover

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.discover.PlanBean

interface PlanListContract {

    interface View : BaseView {

        /**
         * 展示参与计划列表
         */
        fun showPlanList(planList: List<PlanBean>?)

        /**
         * 展示更多参与计划列表
         */
        fun showMorePlanList(planList: List<PlanBean>?)
    }


    /**
     * Both requests need the same gradeType so that later results match the first list.
     */
    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取参与计划列表
         */
        abstract fun getPlanList(gradeType: String)

        /**
         * 获取更多参与计划列表
         */
        abstract fun getMorePlanList(gradeType: String)
    }
}
