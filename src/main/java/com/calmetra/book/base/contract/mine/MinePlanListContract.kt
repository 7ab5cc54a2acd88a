/*
 * Declares the presenter and view pair for the user's plan list, covering initial and load-more
 * fetches plus reading and changing a push-notification setting.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.discover.PlanBean

/**
 * - 我的计划
 */
interface MinePlanListContract {

    /**
     * Push state is passed as a non-null Boolean; setPlanPush returns nothing, so any confirmation
     * can reach the screen only through the view.
     */
    abstract class Presenter : BasePresenter<View>() {
        /* 获取我的计划列表
        * */
        abstract fun getMinePlanList()

        /* 获取更多我的计划列表
        * */
        abstract fun getMineMorePlanList()

        /* 获取计划推送设置
        * */
        abstract fun getPlanPushSetting()

        /* 计划推送设置
        * */
        abstract fun setPlanPush(isOpen: Boolean)
    }

    /**
     * Plan list callbacks accept a nullable list, whereas showPlanPushSetting always receives a
     * non-null Boolean.
     */
    interface View : BaseView {
        /* 显示计划列表
        * */
        fun showPlanList(planList: MutableList<PlanBean>?)

        /* 显示更多计划列表
        * */
        fun showMorePlanList(planList: MutableList<PlanBean>?)

        /*显示计划推送设置回调 */
        fun showPlanPushSetting(isOpen: Boolean)
    }
}
