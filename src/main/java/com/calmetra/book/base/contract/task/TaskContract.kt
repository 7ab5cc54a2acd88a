/*
 * Declares the presenter and view pair for the task screen: data loading, check-in, and a check-in
 * reminder setting. Presenter methods return nothing, so check-in info, star count and two ranking
 * lists reach the screen only through the view callbacks, which all take non-null arguments.
 */
package com.calmetra.book.base.contract.task

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.CheckInInfoBean
import com.calmetra.book.model.bean.task.SignRemindBean
import com.calmetra.book.model.bean.task.StarRankListBean

interface TaskContract {

    /**
     * setSignRemind takes the switch state as an Int rather than a Boolean, together with a push
     * time passed as a String.
     */
    abstract class Presenter : BasePresenter<View>() {
        /*
        * 获取数据
        * */
        abstract fun fetchData()

        /*
        * 签到
        * */
        abstract fun checkIn()

        /*
        * 获取签到提醒设置
        * */
        abstract fun getSignRemind()

        /*
        * 设置签到提醒
        * */
        abstract fun setSignRemind(isOpen: Int, pushTime: String)
    }

    /**
     * The view exposes six callbacks against four presenter methods; every callback parameter is
     * non-null, so null results cannot be passed through.
     */
    interface View : BaseView {
        /*
        * 签到回调
        * */
        fun checkInResult(msg: String)

        /*
        * 显示签到信息
        * */
        fun showCheckInInfo(checkInInfoBean: CheckInInfoBean)

        /*
        * 显示签到提醒设置
        * */
        fun showSignRemind(signRemindBean: SignRemindBean)

        /*
        * 显示星星数量
        * */
        fun showStar(starCount: Int)

        /*
        * 显示阅读排行榜单
        * */
        fun showReadRankList(readRankListBean: ReadRankListBean)

        /*
        * 显示星星排行榜单
        * */
        fun showStarRankList(starRankListBean: StarRankListBean)
    }
}
