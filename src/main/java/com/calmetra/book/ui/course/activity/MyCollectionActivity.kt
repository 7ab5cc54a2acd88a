/*
 * Shows a signed-in user's course list in a pull-to-refresh RecyclerView: either collected courses
 * or recently read ones, chosen by a boolean extra. The extra sets isFromHistory once, and every
 * load, refresh and load-more call then branches on it to pick the matching presenter method. Each
 * resume turns on the refresh spinner and reloads. Presenter results arrive through showCourseList
 * and showMoreCourseList, and stateMain stops the spinner and attaches an empty view. Load-more
 * stays disabled until a replaced list holds exactly ten items.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.common.library.util.StatusBarUtils
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.mvp.contract.course.CollectionContract
import com.calmetra.book.presenter.course.HistoryCoursePresenter
import com.calmetra.book.ui.home.adapter.HistoryCourseAdapter
import kotlinx.android.synthetic.main.activity_my_collection.*

/**
 * @desc :我的收藏 && 最近阅读
 */
class MyCollectionActivity : BaseActivity<CollectionContract.Presenter>(), CollectionContract.View2,BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var adapter: HistoryCourseAdapter
    // Running sum of vertical scroll deltas, used only to toggle the shadow view under the top
    // bar.
    private var rvCurrentScrollY: Int = 0
    // Read once in initEventAndData. When it is false, which includes when the extra is absent,
    // the collected-course presenter methods are used.
    private var isFromHistory: Boolean = false
    override fun configStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white), 0)
        val decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        isFromHistory = intent.getBooleanExtra("keyFormHistory", false)
        if (isFromHistory){
            top_bar.setTitle("最近阅读")
        }
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                if(isFromHistory){
                    presenter.loadHistoryCourses()
                }else{
                    presenter.loadCollectedCourses()
                }
            }
        })
        rv_collection.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_collection.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Deltas are summed, so scrolling down 8 pixels gives 8 and shows the shadow, and
                // scrolling back up 8 returns to 0 and hides it.
                rvCurrentScrollY += dy
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.GONE
                }
            }
        })
        adapter = HistoryCourseAdapter()
        adapter.setOnLoadMoreListener(this,rv_collection)
        // Starts disabled so no load-more footer appears before the first page; only
        // showMoreCourseList turns it back on.
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The cast assumes every adapter item is a CourseBean; its recordCourseGuid is
                // passed to the detail screen under "keyCourseID".
                var course = adapter.data[position] as CourseBean
                startActivity(Intent(this@MyCollectionActivity,CourseDetailActivity::class.java).putExtra("keyCourseID",course.recordCourseGuid))
            }
        })
        rv_collection.adapter = adapter
    }

    override fun onLoadMoreRequested() {
        if(isFromHistory){
            presenter.loadMoreHistoryCourses()
        }else{
            presenter.loadMoreCollectedCourses()
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so coming back from a course detail screen
        // triggers a reload.
        swipe_content.isRefreshing = true
        if(isFromHistory){
            presenter.loadHistoryCourses()
        }else{
            presenter.loadCollectedCourses()
        }
    }

    override fun showCourseList(courseList: List<CourseBean>?) {
        // Throws if the list is null, and the items are appended to what the adapter already
        // holds. A page of 7 items ends load-more, while a page of 10 leaves it able to run again.
        adapter.addData(courseList!!)
        if (courseList.size<10){
            adapter.loadMoreEnd(false)
        }else{
            adapter.loadMoreComplete()
        }
    }

    override fun showMoreCourseList(courseList: List<CourseBean>?) {
        // Replaces the whole adapter list. Load-more is re-enabled only when exactly ten items
        // arrive; for any other size its state is left as it was.
        adapter.replaceData(courseList!!)
        if (courseList.size==10){
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        }
    }

    override fun getLayout(): Int = R.layout.activity_my_collection

    override fun initPresenter() {
        presenter = HistoryCoursePresenter()
    }

    override fun needLogin(): Boolean{
        return true
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        // The empty view is created at most once and is kept for later calls.
        if (adapter.emptyView==null){
            adapter.setEmptyView(getEmptyView())
        }
    }

}
