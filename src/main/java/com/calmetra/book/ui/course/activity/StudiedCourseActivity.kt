/*
 * Lists courses the user has studied in a pull-to-refresh RecyclerView and opens a course's detail
 * screen on tap. The first load starts at the end of initEventAndData, after the adapter is
 * attached, and pull-to-refresh repeats it. Load-more requests go to a separate presenter method.
 * Results arrive in showCourseList, which appends, or in showMoreCourseList, which replaces the
 * list, and stateMain stops the spinner and sets an empty view once.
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
import com.calmetra.book.mvp.contract.course.StudiedCourseContract
import com.calmetra.book.presenter.course.StudiedCoursePresenter
import com.calmetra.book.ui.course.adapter.StudiedCourseAdapter
import kotlinx.android.synthetic.main.activity_studied_course.*

/**
 * @desc :学过的
 */
class StudiedCourseActivity : BaseActivity<StudiedCourseContract.Presenter>(), StudiedCourseContract.View2,BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var adapter: StudiedCourseAdapter
    // Accumulated vertical scroll in pixels. Above 5 the shadow under the top bar is shown; at 5
    // or less it is hidden.
    private var rvCurrentScrollY: Int = 0

    override fun configStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white), 0)
        val decor = window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                presenter.loadStudiedCourses()
            }
        })
        rv_book.layoutManager = LinearLayoutManager(this)
        rv_book.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rvCurrentScrollY += dy
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.GONE
                }
            }
        })
        adapter = StudiedCourseAdapter()
        adapter.setOnLoadMoreListener(this,rv_book)
        // Load-more starts disabled and is enabled only by showMoreCourseList when exactly ten
        // items arrive.
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var course = adapter.data[position] as CourseBean
                // Passes the tapped CourseBean's recordCourseGuid under "keyCourseID"; the cast
                // assumes every item is a CourseBean.
                startActivity(Intent(this@StudiedCourseActivity,CourseDetailActivity::class.java).putExtra("keyCourseID",course.recordCourseGuid))
            }
        })
        rv_book.adapter = adapter

        // Loading here, after the adapter is set, means the list loads once per activity creation
        // rather than on each resume.
        swipe_content.isRefreshing = true
        presenter.loadStudiedCourses()
    }

    override fun onLoadMoreRequested() {
        presenter.loadMoreStudiedCourses()
    }

    override fun showCourseList(courseList: List<CourseBean>?) {
        adapter.addData(courseList!!)
        // Fewer than ten items, such as 4, ends load-more, while ten or more marks the current
        // load as complete. A null list has already thrown at the line above.
        if (courseList.size<10){
            adapter.loadMoreEnd(false)
        }else{
            adapter.loadMoreComplete()
        }
    }

    override fun showMoreCourseList(courseList: List<CourseBean>?) {
        // The whole list is replaced; any size other than ten leaves the load-more state
        // unchanged.
        adapter.replaceData(courseList!!)
        if (courseList.size==10){
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        }
    }

    override fun getLayout(): Int = R.layout.activity_studied_course

    override fun initPresenter() {
        presenter = StudiedCoursePresenter()
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        if (adapter.emptyView==null){
            adapter.setEmptyView(getEmptyView())
        }
    }

}
