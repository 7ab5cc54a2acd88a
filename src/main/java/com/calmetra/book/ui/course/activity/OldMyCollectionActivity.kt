/*
 * Lists courses in one of two modes, study history or collection, chosen by the boolean extra
 * keyFormHistory. Each mode has its own first-page and next-page presenter calls. Every onResume
 * reloads the first page, so returning from a course screen shows fresh data, while
 * initEventAndData only wires views and the adapter. Paging follows the 10-item page rule:
 * showCourseList enables load-more only for a full first page, and showMoreCourseList ends it on a
 * short page. stateMain stops the spinner and installs the empty view once.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.course.MyCollectionContract
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.presenter.course.MyCollectionPresenter
import com.calmetra.book.ui.home.adapter.HistoryCourseAdapter
import com.calmetra.book.widget.TopBar

class OldMyCollectionActivity : BaseActivity<MyCollectionContract.Presenter>(),
    MyCollectionContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    override fun initPresenter() {
        mPresenter = MyCollectionPresenter()
    }


    /**
     * This marks the screen as one that needs a signed-in user.
     */
    override fun needLogin(): Boolean = true

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private lateinit var adapter: HistoryCourseAdapter
    private var rvCurrentScrollY = 0

    /**
     * This is read once from the intent, and every fetch checks it to choose between the history
     * calls and the collection calls.
     */
    private var isFromHistory = false

    override fun initEventAndData() {
        isFromHistory = intent.getBooleanExtra("keyFormHistory", false)
        if (isFromHistory) {
            // History mode changes only the title, and the layout and adapter are shared with
            // collection mode.
            findViewById<TopBar>(R.id.top_bar).setTitle("最近阅读")
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = true
                if (isFromHistory) mPresenter.getStudyHistoryList() else mPresenter.getCollectionList()
            }

        })
        findViewById<RecyclerView>(R.id.rv_collection).layoutManager =
            (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        findViewById<RecyclerView>(R.id.rv_collection).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is summed into rvCurrentScrollY, and the shadow shows once the total passes 5
                // px; for example, 3 then 4 gives 7.
                rvCurrentScrollY += dy
                if (rvCurrentScrollY > 5) {
                    findViewById<View>(R.id.view_shadow).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.view_shadow).visibility = View.GONE
                }
            }
        })
        adapter = HistoryCourseAdapter()
        adapter.setOnLoadMoreListener(this, findViewById(R.id.rv_collection))
        // Load-more stays disabled until showCourseList receives a full page of 10.
        adapter.setEnableLoadMore(false)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
                val bean = adapter.data[i] as CourseBean
                val intent = Intent()
                intent.setClass(this@OldMyCollectionActivity, CourseDetailActivity::class.java)
                // The course's recordCourseGuid is sent to the detail screen under keyCourseID.
                intent.putExtra("keyCourseID", bean.recordCourseGuid)
                startActivity(intent)
            }

        }
        findViewById<RecyclerView>(R.id.rv_collection).adapter = adapter

    }

    override fun getLayout(): Int = R.layout.activity_old_my_collection

    /**
     * There is no fetch in initEventAndData, so this handles the first load after setup and
     * reloads on every return, with showCourseList replacing the list.
     */
    override fun onResume() {
        super.onResume()
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = true
        if (isFromHistory) mPresenter.getStudyHistoryList() else mPresenter.getCollectionList()
    }

    override fun onLoadMoreRequested() {
        // This follows the same mode as the first-page fetch, so history pages never mix with
        // collection pages.
        if (isFromHistory) mPresenter.getMoreStudyHistoryList() else mPresenter.getMoreCollectionList()
    }

    override fun showCourseList(courseList: MutableList<out CourseBean>?) {
        // A null list throws here. When the size is not 10, load more is turned off.
        adapter.replaceData(courseList!!)
        // a full page of 10 items means more may follow
        if (courseList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMoreCourseList(courseList: List<out CourseBean>?) {
        adapter.addData(courseList!!)
        // A page shorter than 10 ends paging, and a full page keeps load-more armed. A null list
        // throws at addData.
        if (courseList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun stateMain() {
        // This runs after the base handling and stops the spinner for both onResume loads and
        // pull-to-refresh.
        super.stateMain()
        findViewById<SwipeRefreshLayout>(R.id.swipe_content).isRefreshing = false
        // The empty view is set only once, so later calls keep the same view.
        if (adapter.emptyView == null) {
            adapter.emptyView = defaultView
        }
    }
}
