/*
 * Shows the logged-in student's orders in a list with pull-to-refresh. initEventAndData wires the
 * refresh control, the list and a scroll listener, then runs the first fetch. Each fetch reads the
 * student GUID from RuntimePool and posts it to the order-list endpoint on an IO thread, then
 * fills the adapter on the main thread. Tapping a child view inside a row opens a detail dialog
 * for that row's order. A running scroll total decides whether the shadow view under the header is
 * shown.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetOrderList
import com.calmetra.book.model.bean.user.OrderBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.mine.adapter.OrderAdapter
import com.calmetra.book.widget.OrderDetailDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : SimpleActivity() {

    private lateinit var adapter: OrderAdapter
    // Sum of every vertical scroll delta since setup; it returns to 0 when the list is back at its
    // top.
    private var rvCurrentScrollY = 0

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window.decorView;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    override fun initEventAndData() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener {
            getOrderList()
        }

        rv_order.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = OrderAdapter()
        // Only child-view clicks open the dialog, not whole-row clicks. The row's data is cast to
        // OrderBean, the type the fetch puts into the adapter.
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            OrderDetailDialog(this, adapter.data[i] as OrderBean).show()
        }
        rv_order.adapter = adapter
        rv_order.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rvCurrentScrollY += dy
                // Threshold of 5 px. For example, scrolling down 8 and then back up 4 leaves 4,
                // which hides the shadow.
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.GONE
                }
            }
        })
        // Initial load; every later load comes from pull-to-refresh.
        getOrderList()
    }

    override fun getLayout(): Int = R.layout.activity_my_order

    override fun needLogin(): Boolean = true

    private fun getOrderList() {
        // The GUID is read on every call, so a refresh uses whichever student RuntimePool holds at
        // that moment. The !! throws if none is set.
        val studentGUID = RuntimePool.getInstance().studentGuid
        val getOrderList = GetOrderList(studentGUID!!)
        RetrofitClient.getService(UserApi::class.java).getOrderList(getOrderList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ArrayResp<OrderBean>>(this@MyOrderActivity, swipe_content) {
                    override fun onSuccess(t: ArrayResp<OrderBean>?) {
                        // The empty view is set before the data so that an empty body shows
                        // defaultView. replaceData swaps the whole list, so a refresh does not
                        // append duplicate orders.
                        adapter.setEmptyView(defaultView)
                        adapter.replaceData(t?.body!!)
                    }

                })
    }
}
