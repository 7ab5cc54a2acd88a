/*
 * Declares the presenter and view pair for the invite record list, with an initial load and a
 * load-more call that return nothing.
 */
package com.calmetra.book.base.contract.mine

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView
import com.calmetra.book.model.bean.user.InviteRecordResp

/**
 * Unlike the collection contracts, the view receives the whole nullable InviteRecordResp object
 * rather than a bare list.
 */
interface InviteRecordContract {

    abstract class Presenter : BasePresenter<View>() {
        // 获取列表(默认初始化请求)
        abstract fun getInviteRecordList()

        // 获取列表(更多)
        abstract fun getMoreInviteRecordList()
    }

    interface View : BaseView {
        // 显示列表
        fun showInviteRecordList(inviteRecordResp: InviteRecordResp?)

        // 显示更多列表
        fun showMoreInviteRecordList(inviteRecordResp: InviteRecordResp?)
    }
}
