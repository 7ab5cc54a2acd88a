/*
 * Shows a two-column grid of courses, either the recommended list or one course type taken from
 * the launching intent. The first load, pull-to-refresh and the sort toggle all ask the presenter
 * for courses in the current sort order. Paging requests go through onLoadMoreRequested. Results
 * come back through showCourseList and showMoreCourseList, and stateMain stops the refresh
 * spinner.
 */
package com.calmetra.book.ui.home.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.ui.common.activity.CourseMainActivity
import com.calmetra.book.widget.TopBar
import com.common.lib.util.DensityUtil
import com.common.lib.util.StatusBarUtils
import com.calmetra.book.contract.home.course.CourseListContract
import com.calmetra.book.presenter.course.CourseListPresenter
import com.calmetra.book.ui.home.adapter.HomeOtherAdapter
import com.calmetra.book.decoration.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_category.*

/**
 * 课程分类
 */
class CourseCategoryActivity : BaseActivity<CourseListContract.Presenter>(), CourseListContract.View2, BaseQuickAdapter.RequestLoadMoreListener {
    //课程种类
    private lateinit var courseType:DictionaryBean
    // 是推荐还是课程分类
    private var isRecommend:Boolean = false
    //排序  true降序，false升序
    private var isDesc = true
    //当前滚动区域移动距离
    private var rvCurrentScrollY = 0
    // Created in initEventAndData, so the presenter callbacks that use it must not run before
    // that.
    private lateinit var adapter: HomeOtherAdapter


    override fun getLayout(): Int {
        return R.layout.activity_category
    }

    override fun initPresenter() {mPresenter = CourseListPresenter()}

    override fun configStatusBar() {
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.white), 0)
        val window = window
        val decorView = window.decorView
        // Assigning this flag alone replaces any other system UI flags on the decor view; the
        // light flag keeps status bar icons dark on the white bar.
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun initEventAndData() {
        // Casting to a non-null DictionaryBean throws if the extra is missing, even when the
        // screen is in recommend mode.
        courseType = intent.getSerializableExtra("keyCourseType") as DictionaryBean
        isRecommend = intent.getBooleanExtra("keyCourseRecommend",false)

        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // Refreshing asks for the list again in the current sort order, with the same
        // recommend-or-type choice as the first load.
        swipe_content.setOnRefreshListener { swipe_content.isRefreshing = true
            if(isRecommend) mPresenter.loadRecommend(isDesc)
            else mPresenter.loadCourseList( isDesc,courseType.value)
        }

        if(isRecommend) top_bar.setTitle("推荐")
        else top_bar.setTitle(courseType.label)

        top_bar.setOnLeftAndRightClickListener(object : TopBar.OnBarClickListener{
            override fun onRightClick(view: View?) {
                val intent = Intent(this@CourseCategoryActivity,SearchActivity::class.java)
                startActivity(intent)
            }

            override fun onLeftClick(view: View?) {
                finish()
            }

        })


        rl_order_switch.setOnClickListener {
            // Each tap flips the order and swaps which arrow is black. For example, from
            // descending (down arrow black) one tap gives ascending (up arrow black), and the list
            // is requested again in that order.
            if(isDesc) {isDesc = false; iv_up.setImageDrawable(getDrawable(R.mipmap.ic_arrow_up_black)); iv_down.setImageDrawable(getDrawable(R.mipmap.ic_arrow_down_grey))}
            else  {isDesc = true; iv_up.setImageDrawable(getDrawable(R.mipmap.ic_arrow_up_grey)); iv_down.setImageDrawable(getDrawable(R.mipmap.ic_arrow_down_black))}
            if(isRecommend) mPresenter.loadRecommend(isDesc)
            else mPresenter.loadCourseList( isDesc,courseType.value)
            // The spinner stays on until stateMain turns it off.
            swipe_content.isRefreshing = true

        }

        rv_book.layoutManager = GridLayoutManager(this,2)
        // Item间隔
        rv_book.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(15f),DensityUtil.dp2px(20f),2))
        // 设置阴影
        rv_book.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset adds up every dy, so scrolling down 8 then up 4 leaves 4, which is at
                // or below the 5 px threshold, so the shadow hides.
                rvCurrentScrollY+=dy
                if (rvCurrentScrollY>5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.GONE
                }
            }
        })



        adapter = HomeOtherAdapter()
        adapter.setOnLoadMoreListener(this,rv_book)
        // Load-more stays off until showMoreCourseList receives exactly 10 items.
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener { adapter, _, position ->
            val intent = Intent(this@CourseCategoryActivity,CourseMainActivity::class.java)
            // Assumes every adapter item is a CourseBean.
            val courseBean = adapter.data[position] as CourseBean
            intent.putExtra("keyCourse",courseBean)
            startActivity(intent)
        }
        rv_book.adapter = adapter
        swipe_content.isRefreshing = true
        if(isRecommend) mPresenter.loadRecommend(isDesc)
        else mPresenter.loadCourseList( isDesc,courseType.value)

    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
    }

    override fun showCourseList(courseList: List<CourseBean>?) {
        // Appends to the current items and throws on a null list. A page of 7 ends paging with
        // loadMoreEnd; a page of 10 or more only completes the current load.
        adapter.addData(courseList!!)
        if (courseList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun showMoreCourseList(courseList: List<CourseBean>?) {
        // Replaces all items. Any size other than 10 leaves the load-more state unchanged.
        adapter.replaceData(courseList!!)
        if (courseList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        }
    }


    override fun onLoadMoreRequested() {
        // Paging requests carry no sort flag, only the mode and, for types, the type value.
        if(isRecommend) mPresenter.loadMoreRecommend()
        else mPresenter.loadMoreCourseList(courseType.value)
    }


}
