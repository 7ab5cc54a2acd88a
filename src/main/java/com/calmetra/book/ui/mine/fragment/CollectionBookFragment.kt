/*
 * Lists the user's collected courses with pull-to-refresh and paged loading, in the same flow as
 * the album list. initView sets up the refresh gesture, the scroll shadow and the adapter, then
 * asks the presenter for the first page. showBookList replaces the rows and turns load more on
 * only after a full page. showMoreBookList appends rows and closes paging on a short page.
 * stateMain clears the refresh spinner and adds the empty view once.
 */
package com.calmetra.book.ui.mine.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.contract.mine.CollectionBookContract
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.presenter.mine.CollectionBookPresenter
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.mine.adapter.CollectionBookAdapter
import kotlinx.android.synthetic.main.fragment_discover_list.*

/**
 * Description: 我的收藏-课程列表页面
 */
class CollectionBookFragment : BaseFragment<CollectionBookContract.Presenter>(),
        CollectionBookContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 课程列表adapter
     */
    private lateinit var adapter: CollectionBookAdapter

    /**
     * 列表当前滚动距离
     */
    private var rvCurrentScrollY = 0

    override fun getLayoutId(): Int = R.layout.fragment_discover_list

    override fun initPresenter() {
        mPresenter = CollectionBookPresenter()
    }

    // The adapter is built and attached before the first getCollectionList call, since the
    // presenter's callbacks write into it.
    override fun initView() {
        // 处理刷新逻辑
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // 将下拉刷新图标状态改为loading
                swipe_content.isRefreshing = true
                // 刷新数据
                mPresenter.getCollectionList()
            }
        })
        rv_list.setBackgroundColor(context?.getColor(R.color.white)!!)
        rv_list.layoutManager = LinearLayoutManager(activity, OrientationHelper.VERTICAL, false)
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling up gives a negative dy, so returning to the top brings the sum back to
                // 5 or below and hides the shadow.
                rvCurrentScrollY += dy
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.INVISIBLE
                }
            }
        })
        adapter = CollectionBookAdapter()
        adapter.setOnLoadMoreListener(this, rv_list)
        // Load more starts disabled and is switched on only by showBookList when a page holds
        // exactly 10 courses.
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The clicked row is cast back to CourseBean, and its recordCourseGuid opens the
                // course detail under keyCourseID.
                val courseBookBean: CourseBean = adapter.data[i] as CourseBean
                val intent = Intent(activity, CourseDetailActivity::class.java)
                intent.putExtra("keyCourseID", courseBookBean.recordCourseGuid)
                startActivity(intent)
            }
        })
        rv_list.adapter = adapter
        // Setting isRefreshing in code shows the spinner without calling onRefresh, so the request
        // is made here.
        swipe_content.isRefreshing = true
        mPresenter.getCollectionList()
    }

    override fun onLoadMoreRequested() {
        // The adapter calls this when the list reaches its end while load more is enabled.
        mPresenter.getMoreCollectionList()
    }

    /**
     * 展示列表内容
     */
    override fun showBookList(courseList: List<CourseBean>?) {
        // The page size is 10. A full page of exactly 10 turns load more on. A shorter page, such
        // as 7, turns it off, so no footer shows.
        adapter.replaceData(courseList!!)
        // 如果一屏未填满则不显示上拉加载更多提示语
        if (courseList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    /**
     * 加载更多
     */
    override fun showMoreBookList(courseList: List<CourseBean>?) {
        adapter.addData(courseList!!)
        // After a first page of 10, a second page of 3 leaves 13 rows and ends paging. A second
        // page of 10 lets the next request come.
        if (courseList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        // The empty view is created only once, however many times the list is reloaded.
        if (adapter.emptyView == null) {
            adapter.setEmptyView(getDefaultView())
        }
    }
}
