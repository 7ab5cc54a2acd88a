/*
 * Lists dubbing works fetched through MineDubPresenter in a pull-to-refresh RecyclerView and loads
 * more pages when the list end is reached. initEventAndData wires the list and starts the first
 * request. The presenter answers through showDubList for a fresh first page and showMoreDubList
 * for each appended page, and a ten-item page counts as full. Tapping an item opens
 * SimplePlayerActivity with its video URL. The share icon hands the item to the presenter, and
 * share data comes back through toShareInfo to ShareUtils.
 */
package com.calmetra.book.ui.mine.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.mine.MineDubContract
import com.calmetra.book.model.bean.course.DubBean
import com.calmetra.book.presenter.mine.MineDubPresenter
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.mine.adapter.MineDubAdapter
import com.calmetra.book.util.ShareUtils
import kotlinx.android.synthetic.main.activity_mine_dub.*

/**
 * 配音作品
 **/
class MineDubActivity : BaseActivity<MineDubContract.Presenter>(), MineDubContract.View,
    BaseQuickAdapter.RequestLoadMoreListener {
    // Assigned in initEventAndData, and being lateinit, any View callback that touches it before
    // then throws UninitializedPropertyAccessException.
    private lateinit var adapter: MineDubAdapter

    override fun initPresenter() {
        mPresenter = MineDubPresenter()
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window
            .decorView
        // Assigning systemUiVisibility replaces all other UI flags with this one, which draws dark
        // status icons so they stay visible on the white bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull asks for the list again through getMineDubList, not the next page; this
                // screen clears the spinner only in stateMain.
                swipe_content.isRefreshing = true
                mPresenter.getMineDubList()
            }

        })
        rv_dub.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = MineDubAdapter()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The adapter's data is typed Any, so this cast assumes every row is a DubBean;
                // any other type throws ClassCastException.
                val bean = adapter.data[position] as DubBean
                val intent = Intent(this@MineDubActivity, SimplePlayerActivity::class.java)
                intent.putExtra("keyVideoId", bean.videoUrl)
                startActivity(intent)
            }
        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Only the share icon is handled; clicks on any other child view do nothing here.
                when (view.id) {
                    R.id.iv_share -> {
                        val bean = adapter.data[position] as DubBean
                        // The tap only hands id and name to the presenter; the share URL is
                        // delivered to toShareInfo.
                        mPresenter.getShareInfo(bean.dubId, bean.dubName)
                    }
                }
            }

        })
        adapter.setOnLoadMoreListener(this, rv_dub)
        // Load-more stays off until showDubList receives a full first page, so an empty or short
        // list never triggers onLoadMoreRequested.
        adapter.setEnableLoadMore(false)
        rv_dub.adapter = adapter
        // The spinner is turned on by hand for the first load, since no pull gesture started it.
        swipe_content.isRefreshing = true
        mPresenter.getMineDubList()
    }

    override fun getLayout(): Int {
        return R.layout.activity_mine_dub
    }

    override fun showDubList(planList: MutableList<DubBean>?) {
        // Replaces the whole list. planList must be non-null, because !! throws
        // NullPointerException. Exactly ten items means more may follow: 10 enables load-more,
        // while 7 or 0 disables it.
        adapter.replaceData(planList!!)
        if (planList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMoreDubList(planList: MutableList<DubBean>?) {
        adapter.addData(planList!!)
        // A short page ends paging: after a full first page of 10, a next page of 4 makes 14 rows
        // and calls loadMoreEnd, while another 10 keeps load-more open.
        if (planList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun toShareInfo(shareUrl: String, dubName: String) {
        val shareUtil = ShareUtils.getInstance(this@MineDubActivity)
        // The message puts the student name from RuntimePool and the dub title into a fixed
        // sentence; if userBasicInfo is null, the template writes the text null in place of the
        // name.
        shareUtil.share(
            shareUrl,
            "${RuntimePool.getInstance().userBasicInfo?.studentName}的《$dubName》配音作品，快来听一听",
            " ",
            ""
        )
    }

    // The adapter calls this while load-more is enabled and the list end is reached; new rows
    // arrive through showMoreDubList.
    override fun onLoadMoreRequested() {
        mPresenter.getMineMoreDubList()
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        // The empty view is attached the first time only; later calls keep the same view.
        if (adapter.emptyView == null) {
            adapter.setEmptyView(getDefaultView())
        }
    }
}
