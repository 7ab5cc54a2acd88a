/*
 * Lists invitation records with pull-to-refresh and paging. The presenter loads the first page
 * through getInviteRecordList and later pages through getMoreInviteRecordList. Results come back
 * through showInviteRecordList, which replaces the list, and showMoreInviteRecordList, which
 * appends to it. Load-more starts off and is turned on only after a full first page arrives.
 * stateMain stops the refresh spinner and attaches an empty view the first time it runs.
 */
package com.calmetra.book.ui.mine.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.mine.InviteRecordContract
import com.calmetra.book.model.bean.user.InviteRecordResp
import com.calmetra.book.presenter.mine.InviteRecordPresenter
import com.calmetra.book.ui.mine.adapter.InviteRecordAdapter
import kotlinx.android.synthetic.main.acitivty_invite_record.*

/**
 * @Description: 邀请记录界面
 *
 */
class InviteRecordActivity : BaseActivity<InviteRecordContract.Presenter>(),
    InviteRecordContract.View,
    BaseQuickAdapter.RequestLoadMoreListener {
    // Created in initEventAndData before the first request, so both show callbacks can use it.
    private lateinit var adapter: InviteRecordAdapter

    override fun getLayout(): Int {
        return R.layout.acitivty_invite_record
    }

    override fun initPresenter() {
        // mPresenter must be set here because initEventAndData calls it directly.
        mPresenter = InviteRecordPresenter()
    }

    override fun initEventAndData() {
        top_bar.setTitleColor(resources.getColor(R.color.white))
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                mPresenter.getInviteRecordList()
            }
        })

        rv_invite_record.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = InviteRecordAdapter()
        adapter.setOnLoadMoreListener(this, rv_invite_record)
        // Kept off until a full first page shows that more records may exist, so no page request
        // starts before the first result arrives.
        adapter.setEnableLoadMore(false)
        rv_invite_record.adapter = adapter
        mPresenter.getInviteRecordList()
    }

    override fun onLoadMoreRequested() {
        mPresenter.getMoreInviteRecordList()
    }

    override fun showInviteRecordList(inviteRecordResp: InviteRecordResp?) {
        // The count uses the total from the server, not the list size, so it covers every
        // invitation even when only one page is loaded.
        tv_invite_count.text = "你已成功邀请${inviteRecordResp?.total}个用户"
        adapter.replaceData(inviteRecordResp?.invitedRecord!!)
        // Exactly 10 records counts as a full page, so more may exist. With fewer, load-more is
        // turned off. This assumes the presenter's page size is 10.
        if(inviteRecordResp.invitedRecord.size==10){
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMoreInviteRecordList(inviteRecordResp: InviteRecordResp?) {
        tv_invite_count.text = "你已成功邀请${inviteRecordResp?.total}个用户"
        adapter.addData(inviteRecordResp?.invitedRecord!!)
        // A page with fewer than 10 items marks the end and stops further requests, while a
        // 10-item page leaves load-more on. Example: pages of 10 and then 4 show 14 rows, and the
        // list stops there.
        if(inviteRecordResp.invitedRecord.size < 10){
            adapter.loadMoreEnd(false)
        }else{
            adapter.loadMoreComplete()
        }
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        // The empty view is built only once; later calls keep the same view. Its button closes
        // this screen.
        if(adapter.emptyView==null){
            val view = layoutInflater.inflate(R.layout.item_empty_invite_record, null)
            view.findViewById<TextView>(R.id.tv_button).setOnClickListener {
                finish()
            }
            adapter.setEmptyView(view)
        }
    }
}
