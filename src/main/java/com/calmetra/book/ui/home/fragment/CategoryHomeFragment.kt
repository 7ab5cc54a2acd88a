/*
 * Renders the home screen. It asks the presenter for data when the view is first built and again
 * on each pull-to-refresh, and the presenter answers through the View contract methods: a banner
 * carousel, a horizontal list of upcoming courses, and one inflated block per course collection.
 * stateMain ends the refresh spinner. EventBus events start and stop the carousel; the fragment
 * registers in initView and unregisters in onDestroyView. One LockDialog serves both course lists
 * to show the release date of locked courses, and scroll position controls both swipe-refresh and
 * the top shadow.
 */
package com.calmetra.book.ui.home.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.star.tool.util.ScreenUtils
import com.star.tool.util.SizeUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.base.contract.home.CategoryHomeContract
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.InHomeFragment
import com.calmetra.book.model.bean.common.OutHomeFragment
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.presenter.home.CategoryHomePresenter
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.common.adapter.ImageAdapter
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.adapter.BookTitleAdapter
import com.calmetra.book.ui.home.adapter.InComingAdapter
import com.calmetra.book.widget.GridSpaceItemDecoration
import com.calmetra.book.widget.LockDialog
import com.calmetra.book.widget.NoScrollGridLayoutManager
import com.calmetra.book.widget.TabScrollView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.fragment_category_home.*
import kotlinx.android.synthetic.main.item_home_course_collection.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CategoryHomeFragment : BaseFragment<CategoryHomeContract.Presenter>(), CategoryHomeContract.View {

    /**
     * Created in initView before the first fetchData call, so showInComing always has an adapter
     * to feed.
     */
    private lateinit var comingAdapter: InComingAdapter
    /**
     * One dialog instance is reused by the upcoming list and by every collection grid; each click
     * calls show and then setTime on it.
     */
    private lateinit var lockDialog: LockDialog

    override fun getLayoutId(): Int = R.layout.fragment_category_home

    override fun initPresenter() {
        mPresenter = CategoryHomePresenter()
    }

    override fun onResume() {
        super.onResume()
        // 进入首页事件埋点
        MobclickAgent.onEventObject(mActivity, "into_home", generateBpParam())
        // A null or empty VIP overTime counts as a non-VIP user, who sees the trial banner. The
        // bottom view becomes INVISIBLE so its space is kept. For VIP users both views are GONE.
        // This runs on every resume, so a membership change is picked up when the user returns to
        // this screen.
        if (RuntimePool.instance.userVipInfo?.overTime.isNullOrEmpty()) {
            this.iv_trail_banner.visibility = View.VISIBLE
            this.view_banner_bottom.visibility = View.INVISIBLE
        } else {
            this.iv_trail_banner.visibility = View.GONE
            this.view_banner_bottom.visibility = View.GONE
        }
    }

    override fun initView() {
        // 接收进出首页事件，用于启停轮播图
        EventBus.getDefault().register(this)
        // Built before any listener that refers to it is attached.
        lockDialog = LockDialog(activity)
        this.sv_content.setTabScrollViewListener(object : TabScrollView.TabScrollViewListener {
            override fun onScrollChanged(scrollView: TabScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                // Swipe-refresh is enabled only while the content sits at scrollY 0. Without this,
                // pulling down in the middle of the content would start a refresh instead of
                // scrolling up.
                if (this@CategoryHomeFragment.swipe_content != null) {
                    this@CategoryHomeFragment.swipe_content.isEnabled = scrollView?.scrollY == 0
                }
                this@CategoryHomeFragment.setTopColor(y)
            }
        })
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh re-fetches every section. The spinner stays on until the presenter
                // calls stateMain.
                mPresenter.fetchData()
            }
        })
        //轮播图
        banner.addBannerLifecycleObserver(this) //添加生命周期观察者
        // 轮播图圆角
        banner.setBannerRound(SizeUtils.dp2px(10f).toFloat())
        banner.setIndicator(CircleIndicator(activity))
        // Each slide stays for 10000 ms, which is 10 seconds.
        banner.setLoopTime(10000)
        // 首页试听课的轮播
        Glide.with(requireActivity())
                .asGif()
                .load(R.drawable.record_trail_banner)
                .into(iv_trail_banner)
        // 试听横幅高度为屏宽的 43/100
        val trainBannerHeight = ScreenUtils.getScreenWidth() * 43 / 100
        // The value is integer pixel math on the screen width. For example, a 1080 px wide screen
        // gives 1080 * 43 / 100 = 464 px.
        iv_trail_banner.layoutParams.height = trainBannerHeight
        // afterCheck runs only once the login check in SimpleFragment's wrapper has passed.
        // Product type 1 is passed to ProductActivity as an extra.
        iv_trail_banner.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(this@CategoryHomeFragment.activity, ProductActivity::class.java)
                intent.putExtra("KeyProductType", 1)
                startActivity(intent)
            }
        })
        // 即将上线的课程
        rv_in_coming.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        comingAdapter = InComingAdapter()
        comingAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                (adapter.data[position] as CourseBean).apply {
                    val params = generateBpParam()
                    params.put("courseName", this.recordCourseName)
                    MobclickAgent.onEventObject(this@CategoryHomeFragment.mActivity, "click_lock_course", params)
                    lockDialog.show()
                    // onSaleDate must match yyyy-MM-dd or parse throws. The date is reformatted
                    // into the yyyy年MM月dd日 pattern and prefixed with 上线日期 for the dialog.
                    val df = SimpleDateFormat("yyyy-MM-dd")
                    val df1 = SimpleDateFormat("yyyy年MM月dd日")
                    val timeSimpleStr = "上线日期" + df1.format(df.parse(this.onSaleDate))
                    lockDialog.setTime(timeSimpleStr)
                }
            }
        })
        rv_in_coming.adapter = comingAdapter
        // The spinner is shown before the first load, so the initial fetch looks like a refresh
        // and stateMain clears it the same way.
        swipe_content.isRefreshing = true
        mPresenter.fetchData()
    }

    /**
     * Runs on the main thread because it touches the banner view. The carousel runs only while the
     * home page is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InHomeFragment) {
        this.banner.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OutHomeFragment) {
        this.banner.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView. Without it, events could reach a fragment
        // whose views are destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun showBanner(bannerList: MutableList<AdvertisementBean>) {
        // An empty list hides the carousel and leaves the previous adapter in place.
        if (bannerList.isEmpty()) {
            // 轮播为空的话，隐藏轮播图
            this@CategoryHomeFragment.banner.visibility = View.GONE
            return
        }
        this.banner.visibility = View.VISIBLE
        // 更新轮播item数据
        (banner as Banner<AdvertisementBean, ImageAdapter>).setAdapter(ImageAdapter(bannerList))
        banner.getAdapter().setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any?, position: Int) {
                val banner = (data as AdvertisementBean)
                // The analytics event is sent only when the banner has a name, but the jump
                // through MainActivity happens either way. This requires the host activity to be
                // MainActivity.
                if (!banner.activityName.isNullOrEmpty()) {
                    val params = generateBpParam()
                    params.put("bannerName", banner.activityName)
                    MobclickAgent.onEventObject(this@CategoryHomeFragment.mActivity, "click_banner", params)
                }
                (this@CategoryHomeFragment.activity as MainActivity).jump(banner)
            }
        })
        // 更新banner
        banner.getAdapter().notifyDataSetChanged()
    }

    override fun showCourseCollections(collectionList: MutableList<CourseCollectionBean>) {
        // Clears the blocks from any earlier load, so a refresh does not stack duplicate
        // collections.
        ll_course_collection.removeAllViews()
        for (collectionBean in collectionList) {
            // Skips the 新人试听 section and any collection whose isShowOnHomePage is not exactly "1";
            // this includes null.
            if ("新人试听" == collectionBean.section || "1" != collectionBean.isShowOnHomePage) {
                continue
            }
            generateView(collectionBean)
        }
    }

    /**
     * An empty result hides the whole section without clearing the adapter's old data.
     */
    override fun showInComing(courseList: List<CourseBean>) {
        if (courseList.isNotEmpty()) {
            this.ll_in_coming.visibility = View.VISIBLE
            comingAdapter.replaceData(courseList)
        } else {
            this.ll_in_coming.visibility = View.GONE
        }
    }

    override fun stateMain() {
        swipe_content.isRefreshing = false
    }

    /**
     * Inflating with a null root ignores the item layout's root layout_ attributes. addView then
     * gives the block default LinearLayout params.
     */
    private fun generateView(courseCollection: CourseCollectionBean) {
        // 生成一个课程合集条目并加入列表
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_course_collection, null)
        itemView.tv_collection_name.text = courseCollection.section
        // The tag row is made visible only when a tag string is present.
        if (!courseCollection.booksTag.isNullOrEmpty()) {
            itemView.tv_collection_tag.text = courseCollection.booksTag
            itemView.ll_collection_tag.visibility = View.VISIBLE
        }
        // Builds the count label; for example, a bookCount of 12 gives 共12本.
        itemView.tv_book_count.text = "共" + courseCollection.bookCount + "本"
        itemView.tv_collection_further.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val params = generateBpParam()
                params.put("albumName", courseCollection.recordCourseBooksName)
                params.put("bookCount", courseCollection.bookCount)
                MobclickAgent.onEventObject(this@CategoryHomeFragment.mActivity, "go_album", params)
                val intent = Intent(this@CategoryHomeFragment.activity, CourseAlbumActivity::class.java)
                intent.putExtra("keyCollectionId", courseCollection.courseCollectionId)
                startActivity(intent)
            }
        })
        // A three-column grid that does not scroll by itself. With nested scrolling off, the outer
        // TabScrollView handles every scroll gesture.
        itemView.rv_course_book.layoutManager = NoScrollGridLayoutManager(activity, 3)
        itemView.rv_course_book.addItemDecoration(GridSpaceItemDecoration(3, SizeUtils.dp2px(20f), SizeUtils.dp2px(18f)))
        itemView.rv_course_book.isNestedScrollingEnabled = false
        val bookAdapter = BookTitleAdapter(false)
        bookAdapter.setOnItemClickListener(object : SimpleFragment.OnItemCLickListenerWithLoginCheck() {
            override fun afterCheck(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (adapter.data[position] as CourseBean).apply {
                    // 判断是否点击的是未发布课程，未发布课程不允许点击
                    if (this.statusID == 0) {
                        lockDialog.show()
                        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val df1 = SimpleDateFormat("yyyy年MM月dd日")
                        val timeSimpleStr = "上线日期" + df1.format(df.parse(this.onSaleStartTime))
                        lockDialog.setTime(timeSimpleStr)
                    } else {
                        val intent = Intent(this@CategoryHomeFragment.activity, CourseDetailActivity::class.java)
                        intent.putExtra("keyCourseID", this.recordCourseGuid)
                        startActivity(intent)
                    }
                }
            }
        })
        itemView.rv_course_book.adapter = bookAdapter
        // Data is supplied after the adapter is attached, and the whole block is then appended
        // below any earlier collections.
        bookAdapter.replaceData(courseCollection.books)
        this.ll_course_collection.addView(itemView)
    }

    private fun setTopColor(y: Int) {
        // Any downward scroll (y > 0) shows the shadow. A y of zero or below, which includes
        // overscroll, hides it while keeping its space.
        if (y <= 0) {
            this.view_shadow.visibility = View.INVISIBLE
        } else {
            this.view_shadow.visibility = View.VISIBLE
        }
    }

}
