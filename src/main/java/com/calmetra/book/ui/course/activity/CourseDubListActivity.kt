/*
 * Shows a course's dubbing items in a two-column grid and fetches them page by page through the
 * presenter, using the course id read from the launching intent. initEventAndData wires the top
 * bar, pull-to-refresh, the scroll shadow and the adapter, then starts the first fetch. Results
 * arrive through showDubList, which replaces the list, and showMoreDubList, which appends to it.
 * Load-more stays off until a first page of exactly 10 arrives, and any later page shorter than 10
 * ends paging. stateMain stops the refresh spinner and installs the empty view once.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.star.tool.util.SizeUtils
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.course.CourseDubListContract
import com.calmetra.book.model.bean.course.DubBean
import com.calmetra.book.presenter.course.CourseDubListPresenter
import com.calmetra.book.ui.course.adapter.CourseDubAdapter
import com.calmetra.book.ui.mine.activity.MineDubActivity
import com.calmetra.book.widget.NoScrollGridLayoutManager
import com.calmetra.book.widget.SpaceItemDecoration
import com.calmetra.book.widget.TopBar

class CourseDubListActivity : BaseActivity<CourseDubListContract.Presenter>(),
    CourseDubListContract.View, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * The light-status-bar flag switches the status bar icons to dark so they stay visible on the
     * white bar.
     */
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initPresenter() {
        mPresenter = CourseDubListPresenter()
    }

    private lateinit var adapter: CourseDubAdapter

    /**
     * This is null when the intent lacks keyCourseID, and it is passed to the presenter as it is.
     */
    private var courseId: String? = null

    override fun initEventAndData() {
        courseId = intent.getStringExtra("keyCourseID")
        findViewById<TopBar>(R.id.top_bar).setOnLeftAndRightClickListener(object : TopBar.OnLeftAndRightClickListener {
            // The right button opens the user's own dub list.
            override fun onRightButtonClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@CourseDubListActivity, MineDubActivity::class.java)
                startActivity(intent)
            }

            override fun onLeftButtonClick(v: View?) {
                finish()
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipe_content).setColorSchemeColors(resources.getColor(R.color.colorPrimary))

        findViewById<SwipeRefreshLayout>(R.id.swipe_content).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The spinner is set on explicitly before the first page is fetched again, and
                // showDubList resets paging when the reply arrives.
                findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = true
                mPresenter.getDubList(courseId)
            }

        })
        findViewById<RecyclerView>(R.id.rv_dub_list).layoutManager = (NoScrollGridLayoutManager(this, 2))
        // The span count of 2 matches the grid above so the spacing lines up with the columns, and
        // both spacings are converted from dp to pixels.
        findViewById<RecyclerView>(R.id.rv_dub_list).addItemDecoration(SpaceItemDecoration(SizeUtils.dp2px(10f), SizeUtils.dp2px(15f), 2))

        findViewById<RecyclerView>(R.id.rv_dub_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // rvCurrentScrollY sums every dy, so it tracks the distance from the top. For
                // example, after a dy of 3 and then 4 the total of 7 shows the shadow, and
                // scrolling back to 5 or less hides it.
                rvCurrentScrollY += dy
                if (rvCurrentScrollY > 5) {
                    findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.view_shadow).visibility = View.GONE
                }
            }
        })
        adapter = CourseDubAdapter()
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
                // The item is cast to DubBean, and its dubId goes to the intro screen under
                // keyDubId.
                val bean = adapter.data[i] as DubBean
                val intent = Intent()
                intent.setClass(this@CourseDubListActivity, CourseDubIntroActivity::class.java)
                intent.putExtra("keyDubId", bean.dubId)
                startActivity(intent)
            }
        })
        adapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rv_dub_list))
        // Load-more is registered for this list but stays disabled until showDubList sees a full
        // page, so reaching the end cannot request more before the first page loads.
        adapter.setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.rv_dub_list).adapter = adapter
        // The initial load sets the spinner by hand, then makes the same call as pull-to-refresh.
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = true
        mPresenter.getDubList(courseId)
    }

    override fun getLayout(): Int {
        return R.layout.activity_course_dub_list
    }

    /**
     * This is the running sum of vertical scroll deltas and is read only by the scroll listener.
     */
    private var rvCurrentScrollY = 0

    override fun showDubList(dubList: MutableList<DubBean>?) {
        // A null list throws here. When the size is not 10, load-more is turned off.
        adapter.replaceData(dubList!!)
        // a full page of 10 items means more may follow
        if(dubList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMoreDubList(dubList: List<DubBean>?) {
        adapter.addData(dubList!!)
        // A short page ends paging; for example, 7 items calls loadMoreEnd. Exactly 10 leaves
        // load-more armed for the next request, and a null list throws at addData.
        if(dubList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun onLoadMoreRequested() {
        // No page index is passed here, only the course id, so each request relies on
        // getMoreDubList to pick the next page.
        mPresenter.getMoreDubList(courseId)
    }

    override fun stateMain() {
        // This stops the spinner after both the first load and a refresh. The empty view is set
        // only the first time, so later calls keep the same view.
        super.stateMain()
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = false
        if(adapter.emptyView == null) {
            adapter.emptyView = defaultView
        }
    }

}
