/*
 * Shows a course collection as a banner plus a vertical course list, both inside a scroll view
 * with pull-to-refresh. initView sets up the scroll behaviour, the banner and the list adapter,
 * then calls fetchData once; each pull-to-refresh calls fetchData again, and every successful
 * response replaces the whole list. Tapping a course whose statusID is 0 shows a lock dialog with
 * its sale start date, and any other status opens CourseDetailActivity. Each resume posts an
 * OutHomeFragment event on the default EventBus.
 */
package com.calmetra.book.ui.home.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.GetCourseCollection
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.OutHomeFragment
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.common.activity.RedReadActivity
import com.calmetra.book.ui.common.adapter.ImageAdapter
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.adapter.CommonCourseAdapter
import com.calmetra.book.widget.LockDialog
import com.calmetra.book.widget.TabScrollView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_special_home.*
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 首页课程集合
 *
 */
class SpecialHomeFragment : SimpleFragment() {

    /**
     * Assigned in initView before the first fetchData call, so the success callback can always
     * reach it; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var resultAdapter: CommonCourseAdapter
    /**
     * A single dialog is reused for every locked course, and setTime rewrites its text on each
     * tap.
     */
    private lateinit var lockDialog: LockDialog

    override fun getLayoutId(): Int {
        return R.layout.fragment_special_home
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume, including when the user comes back from an activity opened by
        // this fragment.
        EventBus.getDefault().post(OutHomeFragment())
    }

    override fun initView() {

        sv_content.setTabScrollViewListener(object : TabScrollView.TabScrollViewListener {
            override fun onScrollChanged(
                tabScrollView: TabScrollView?,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                // Refresh is enabled only while the scroll view sits exactly at the top, so a
                // downward drag in mid-content scrolls instead of reloading.
                if (swipe_content != null) {
                    swipe_content.isEnabled = tabScrollView!!.scrollY == 0
                }
                // The shadow shows once scrolled past 5 px: y = 3 hides it, y = 6 shows it.
                if (y > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.GONE
                }
            }
        })

        lockDialog = LockDialog(activity)

        // 下拉刷新
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Each pull reruns the same request, and the result replaces the current list
                // rather than adding to it.
                fetchData()
            }
        })

        //初始化轮播图
        banner.addBannerLifecycleObserver(this)
        // The radius is 10 dp converted to pixels, so the corner looks the same on screens of any
        // density.
        banner.setBannerRound(SizeUtils.dp2px(10f).toFloat())//圆角
        banner.setIndicator(CircleIndicator(activity))//指示器
        banner.setLoopTime(10000L)//翻页间隔时间10秒

        // The banner gets an adapter only when the list holds a resource with the fixed id;
        // otherwise it has none. If several entries match, each one sets a new adapter and the
        // last match wins.
        var resourceList = RuntimePool.getInstance().resourceList
        if (resourceList != null && resourceList.isNotEmpty()) {
            for (resource in RuntimePool.getInstance().resourceList!!) {
                if (resource.resourceId == "26A62841-910B-4C2F-B879-1F6822803568") {
                    RuntimePool.getInstance()
                    var bannerList = listOf(AdvertisementBean(coverImageUrl = resource.fileUrl))
                    (banner as Banner<AdvertisementBean, ImageAdapter>).setAdapter(ImageAdapter(bannerList))
                    // Every banner position opens RedReadActivity.
                    banner.adapter.setOnBannerListener { _, position ->
                        startActivity(Intent(activity, RedReadActivity::class.java))
                    }
                }
            }
        }

        rv_book.layoutManager = LinearLayoutManager(activity)
        // Turning off nested scrolling lets the list move together with the outer scroll view
        // instead of scrolling on its own.
        rv_book.isNestedScrollingEnabled = false
        resultAdapter = CommonCourseAdapter(true)
        resultAdapter.setOnItemClickListener(object : OnItemCLickListenerWithLoginCheck() {
            override fun afterCheck(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast assumes the adapter data holds only CourseBean items.
                val bean = adapter?.data!![position] as CourseBean
                if(bean.statusID==0){
                    lockDialog.show()
                    // onSaleStartTime must match the pattern yyyy-MM-dd HH:mm:ss. It is
                    // reformatted to year, month and day only, so the time of day is dropped
                    // before the dialog shows it.
                    val beforeTime=SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val afterTime=SimpleDateFormat("yyyy年MM月dd日").format(beforeTime.parse(bean.onSaleStartTime))
                    val lockTime="上线日期$afterTime"
                    lockDialog.setTime(lockTime)
                }else{
                    // Any non-zero status opens the detail screen, which receives the course GUID
                    // under "keyCourseID".
                    startActivity(
                        Intent(
                            activity,
                            CourseDetailActivity::class.java
                        ).putExtra("keyCourseID", bean.recordCourseGuid)
                    )
                }
            }
        })
        rv_book.adapter = resultAdapter
        // Initial load; later loads come only from pull-to-refresh.
        fetchData()
    }

    /**
     * Sends the request with a fixed collection id and a null second argument. The work runs on
     * the io scheduler and the callback runs on the main thread, so the adapter is always updated
     * on the UI thread.
     */
    private fun fetchData() {
        RetrofitClient
            .getService(CourseApi::class.java).getCourseCollection(
                GetCourseCollection(
                    "55C6C0B6-FEAE-45E6-916B-5FFDCB02D334",
                    null
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SimpleBaseObserver<ObjectResp<CourseCollectionBean>>(activity, swipe_content) {
                override fun onSuccess(value: ObjectResp<CourseCollectionBean>?) {
                    // If the response, its body or its book list is null, onSuccess returns early
                    // and the current items stay on screen.
                    resultAdapter.replaceData(value?.body?.books ?: return)
                }
            })
    }
}
