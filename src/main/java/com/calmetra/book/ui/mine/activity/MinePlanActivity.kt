/*
 * Lists reading plans from MinePlanListPresenter in a pull-to-refresh RecyclerView paged by ten
 * and carries a switch for plan reminders. initEventAndData wires the list, the switch and the
 * first request. showPlanList fills the list, and showMorePlanList extends it. onResume refetches
 * the reminder setting, which showPlanPushSetting draws after checking the system notification
 * permission. isPushOpen holds the state the switch was last drawn with, and each tap asks the
 * presenter for its opposite.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.mine.MinePlanListContract
import com.calmetra.book.model.bean.discover.PlanBean
import com.calmetra.book.presenter.mine.MinePlanListPresenter
import com.calmetra.book.ui.discover.activity.PlanDetailActivity
import com.calmetra.book.ui.mine.adapter.MinePlanAdapter
import com.calmetra.book.util.PushUtils
import com.calmetra.book.widget.CommonTipDialog
import android.content.Intent
import kotlinx.android.synthetic.main.activity_mine_plan.*

/**
 * 学习计划
 **/
class MinePlanActivity : BaseActivity<MinePlanListContract.Presenter>(),
    MinePlanListContract.View, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var adapter: MinePlanAdapter
    // Written only by showPlanPushSetting. It is false until the first answer, so a tap before
    // then counts as turning reminders on.
    var isPushOpen = false
    override fun initPresenter() {
        mPresenter = MinePlanListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_mine_plan
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window
            .decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                mPresenter.getMinePlanList()
            }

        })
        iv_switch.setOnClickListener {
            // Nothing in this listener changes isPushOpen or the icon; turning off needs no
            // permission and goes straight to the presenter.
            if (isPushOpen) {
                mPresenter.setPlanPush(!isPushOpen)
            } else {
                // Turning on while system notifications are blocked only shows a dialog whose
                // button opens the app's notification settings; no request is sent.
                if (!PushUtils.isNotificationEnabled(this@MinePlanActivity)) {
                    val dialog = CommonTipDialog(this@MinePlanActivity)
                    dialog.show()
                    dialog.setTitle("提示")
                    dialog.setDesc("你还没有开启推送哦，请先打开通知才能开启打卡提醒")
                    dialog.setBtnText("前往开启")
                    dialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
                        override fun onClick() {
                            PushUtils.openNotificationSettingsForApp(this@MinePlanActivity)
                        }
                    })
                    // Leaves only the click lambda, skipping the setPlanPush call below.
                    return@setOnClickListener
                }
                // isPushOpen is false on this path, so this asks for true.
                mPresenter.setPlanPush(!isPushOpen)
            }
        }
        rv_plan.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = MinePlanAdapter()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The adapter's data is typed Any, so this cast throws ClassCastException for any
                // row that is not a PlanBean.
                val bean = adapter.data[position] as PlanBean
                val intent = Intent(this@MinePlanActivity, PlanDetailActivity::class.java)
                intent.putExtra("keyPlanId",  bean.readPlanId)
                startActivity(intent)
            }
        })
        adapter.setOnLoadMoreListener(this, rv_plan)
        // Load-more stays off until showPlanList receives a full first page of ten.
        adapter.setEnableLoadMore(false)
        rv_plan.adapter = adapter
        // The spinner is turned on by hand for the first load, since no pull gesture started it.
        swipe_content.isRefreshing = true
        mPresenter.getMinePlanList()
    }

    // System-level notification state wins over the server value. When notifications are blocked,
    // isPushOpen is forced false and the icon shows off.
    override fun showPlanPushSetting(isOpen: Boolean) {
        if (!PushUtils.isNotificationEnabled(this@MinePlanActivity)) {
            isPushOpen = false
            iv_switch.setImageResource(R.mipmap.switch_off)
            return
        }
        isPushOpen = isOpen
        if (isOpen) {
            iv_switch.setImageResource(R.mipmap.switch_on)
        } else {
            iv_switch.setImageResource(R.mipmap.switch_off)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetched on every resume, including the return from the notification settings screen,
        // so the switch follows a permission changed outside the app.
        mPresenter.getPlanPushSetting()
    }

    override fun showPlanList(planList: MutableList<PlanBean>?) {
        // Here the list callbacks themselves stop the spinner and install the empty view; the
        // empty view is set only the first time.
        swipe_content.isRefreshing = false
        if (adapter.emptyView == null) {
            adapter.setEmptyView(getDefaultView())
        }
        // planList must be non-null, because !! throws NullPointerException.
        adapter.replaceData(planList!!)
        // Exactly ten rows means more may follow: 10 enables load-more, while 3 or 0 turns it off
        // so the end is never requested.
        if (planList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMorePlanList(planList: MutableList<PlanBean>?) {
        swipe_content.isRefreshing = false
        if (adapter.emptyView == null) {
            adapter.setEmptyView(getDefaultView())
        }
        adapter.addData(planList!!)
        // A short page ends paging: 10 shown plus a page of 4 makes 14 and calls loadMoreEnd,
        // while a full page of 10 keeps it open.
        if (planList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun onLoadMoreRequested() {
        // Called by the adapter at the list end while load-more is enabled; new rows arrive
        // through showMorePlanList.
        mPresenter.getMineMorePlanList()
    }

}
