/*
 * Shows the user's collected discover topics in a paged list with pull-to-refresh. initView sets
 * up the swipe layout, the recycler and its adapter, then asks the presenter for the first page.
 * showTopicList receives the first page and showMoreTopicList receives later pages. Page size
 * drives paging: only a full page of 10 turns load-more on, and load-more calls
 * onLoadMoreRequested. stateMain stops the spinner, and tapping a row opens the detail screen for
 * that topic.
 */
package com.calmetra.book.ui.mine.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.contract.mine.CollectionTopicContract
import com.calmetra.book.model.bean.discover.DiscoverBean
import com.calmetra.book.presenter.mine.CollectionTopicPresenter
import com.calmetra.book.ui.discover.activity.DiscoverDetailActivity
import com.calmetra.book.ui.mine.adapter.CollectionTopicAdapter
import com.calmetra.book.widget.DiscoverItemDecoration
import kotlinx.android.synthetic.main.fragment_discover_list.*

class CollectionTopicFragment : BaseFragment<CollectionTopicContract.Presenter>(), CollectionTopicContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var adapter: CollectionTopicAdapter
    // Sum of every dy the scroll listener sees, so it follows the list's pixel offset from the
    // top.
    private var rvCurrentScrollY = 0

    override fun initPresenter() {
        mPresenter = CollectionTopicPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover_list
    }

    override fun initView() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                mPresenter.getCollectionList()
            }
        })

        rv_list.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_list.addItemDecoration(DiscoverItemDecoration())
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rvCurrentScrollY += dy
                // The shadow shows once the list is more than 5 px down; scrolling down 8 and back
                // up 4 leaves 4, which hides it.
                if (rvCurrentScrollY > 5) view_shadow.visibility = View.VISIBLE
                else view_shadow.visibility = View.INVISIBLE
            }
        })
        adapter = CollectionTopicAdapter()
        adapter.setOnLoadMoreListener(this, rv_list)
        // Load-more stays off until showTopicList sees a full first page, so a short or empty list
        // never calls onLoadMoreRequested.
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Each row is cast to DiscoverBean, and the detail screen gets the whole bean plus
                // its id and its type as a string.
                val discover = adapter.data.get(i) as DiscoverBean
                val intent = Intent(activity, DiscoverDetailActivity::class.java)
                intent.putExtra("keyDiscover", discover)
                intent.putExtra("keyDiscoverId", discover.discoverGuid)
                intent.putExtra("keyDiscoverType", discover.discoverType.toString())
                startActivity(intent)
            }
        })
        rv_list.adapter = adapter
        // The first load starts here and shows the spinner just as a manual pull would.
        swipe_content.isRefreshing = true
        mPresenter.getCollectionList()
    }

    override fun onLoadMoreRequested() {
        mPresenter.getMoreCollectionList()
    }

    override fun showTopicList(discoverList: MutableList<DiscoverBean>?) {
        // Replaces rather than appends, so a refresh drops any pages loaded before it.
        adapter.replaceData(discoverList!!)
        // A full page of 10 items means more may follow
        if (discoverList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMoreTopicList(discoverList: MutableList<DiscoverBean>?) {
        adapter.addData(discoverList!!)
        // A short page ends paging, so 7 items stop load-more and 10 leave it open for the next
        // request.
        if (discoverList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        // The empty view is set only the first time the main state arrives.
        if (adapter.emptyView == null) {
            adapter.emptyView = defaultView
        }
    }


}
