/*
 * Shows one grade's courses in a list grouped by the month of each course's on-sale start time,
 * from September to December and then January to August. fetchData runs on the first resume and on
 * each pull-to-refresh. It rebuilds the month maps and adapter data, then scrolls to the header
 * for the current month, or to the nearest earlier month that has courses. startPosition holds
 * that header index and is shared by the auto-scroll, the floating button's click and hideLock.
 * The scroll listener slides the button off to the right while the list moves and back in when it
 * stops.
 */
package com.calmetra.book.ui.home.fragment

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetPreSearchList
import com.calmetra.book.model.bean.common.OutHomeFragment
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.adapter.MonthCourse
import com.calmetra.book.ui.home.adapter.MonthCourseAdapter
import com.calmetra.book.widget.LockDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_category.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

class CategoryFragment : SimpleFragment() {

    /**
     * Lets fetchData run only on the first onResume. After that, only pull-to-refresh reloads the
     * data.
     */
    private var isFirst = true

    private lateinit var gradeId: String
    private lateinit var gradeName: String
    private lateinit var lockDialog: LockDialog


    override fun initView() {
        // Both argument keys must be set, or the !! throws when the view is built.
        gradeId = arguments?.getString("keyGradeId")!!
        gradeName = arguments?.getString("keyGradeName")!!
        lockDialog = LockDialog(activity as Context)

        //下拉刷新
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchData()
            }
        })

        rv_category.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        rv_category.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Dragging forces a hide even while an animation is running. Settling hides only
                // when the button is shown and idle. Idle shows the button unless hideLock is set.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> showView()

                    RecyclerView.SCROLL_STATE_DRAGGING -> hideView(true)

                    RecyclerView.SCROLL_STATE_SETTLING -> hideView()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // hideLock is true while the first visible item is within two positions of
                // startPosition. For example, with startPosition 10, first-visible positions 8 to
                // 12 set it, and showView then does nothing.
                hideLock = Math.abs((rv_category.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        - startPosition) <= 2
            }
        })


        adapter = MonthCourseAdapter()
        // All courses arrive in one request, so the adapter is told at once that there is nothing
        // more to load.
        adapter.loadMoreEnd()
        adapter.onItemClickListener =
            object : SimpleFragment.OnItemCLickListenerWithLoginCheck() {

                override fun afterCheck(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View?,
                    position: Int
                ) {
                    // The adapter data mixes month headers and course rows. The course?.apply
                    // below skips any entry whose t is null.
                    val monthCourse = adapter.data[position] as MonthCourse
                    var course = monthCourse.t
                    course?.apply {
                        // For statusID 0 the lock dialog shows the course's on-sale date, and the
                        // detail screen is not opened.
                        if (statusID == 0) {
                            lockDialog.show()
                            // onSaleStartTime must match the first pattern or parse throws. It is
                            // then reformatted with the second pattern and shown after the label.
                            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val sdf1 = SimpleDateFormat("yyyy年MM月dd日")
                            val time = "上线日期" + sdf1.format(sdf.parse(onSaleStartTime))
                            lockDialog.setTime(time)
                        } else {
                            var intent =
                                Intent(activity as Context, CourseDetailActivity::class.java)
                            intent.putExtra("keyCourseID", recordCourseGuid)
                            startActivity(intent)
                        }

                    }
                }
            }
        rv_category.adapter = adapter

        // SNAP_TO_START scrolls the target item to the top edge, so the month header lands at the
        // top of the list. The same scroller is reused for both the auto-scroll and the button.
        smoothScroller = object : LinearSmoothScroller(activity as Context) {
            override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START
        }

        btn_bottom.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Scrolls to the same position as the automatic scroll after loading.
                smoothScroller.targetPosition = startPosition
                (rv_category.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
            }
        })

    }

    /**
     * Maps month numbers 1 to 12 to their courses. It is rebuilt on each successful fetch with a
     * non-empty body.
     */
    private lateinit var monthCourseMap: MutableMap<Int, MutableList<CourseBean>>

    /**
     * Maps a month to the adapter index of its header. It has keys only for months that have at
     * least one course.
     */
    private lateinit var monthPositionMap: MutableMap<Int, Int>

    private lateinit var adapter: MonthCourseAdapter

    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only the first.
        EventBus.getDefault().post(OutHomeFragment())

        if (isFirst) {
            fetchData()
        }
        isFirst = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    override fun configPageName(): String = "${gradeName}页"

    private fun fetchData() {
        RetrofitClient.getService(CourseApi::class.java)
            .getPreSearchList(GetPreSearchList("", "", gradeId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<CourseBean>>(
                activity as Context,
                swipe_content
            ) {
                // A null or empty body leaves the maps, the adapter and startPosition as they
                // were.
                override fun onSuccess(t: ArrayResp<CourseBean>?) {
                    t?.body?.apply {
                        if (!this.isNullOrEmpty()) {

                            monthPositionMap = mutableMapOf()
                            monthCourseMap = mutableMapOf()

                            //生成bean集合
                            for (i in 1..12) {
                                monthCourseMap[i] = arrayListOf()
                            }

                            //按月份分类
                            for (courseBean in this) {
                                // Characters 5 and 6 of onSaleStartTime are read as the month, as
                                // in the yyyy-MM-dd layout, so "-03-" gives 3. A number outside 1
                                // to 12 finds no list and drops the course. Non-digits throw
                                // NumberFormatException.
                                monthCourseMap[courseBean.onSaleStartTime.subSequence(
                                    5,
                                    7
                                ).toString().toInt()]?.add(
                                    courseBean
                                )
                            }

                            //开始生成item&position
                            var adapterData = arrayListOf<MonthCourse>()

                            // Months 9 to 12 come first and months 1 to 8 follow. For example,
                            // with courses only in months 10 and 2, the month 10 header is at
                            // index 0, its courses follow, and then the month 2 header.
                            for (i in 9..12) {
                                if (monthCourseMap[i]!!.isNotEmpty()) {
                                    // The header's index is the list size just before it is added.
                                    monthPositionMap[i] = adapterData.size
                                    adapterData.add(MonthCourse(true, i.toString(), true))
                                    for (courseBean in monthCourseMap[i]!!) {
                                        adapterData.add(MonthCourse(courseBean))
                                    }
                                }
                            }

                            for (i in 1..8) {
                                if (monthCourseMap[i]!!.isNotEmpty()) {
                                    monthPositionMap[i] = adapterData.size
                                    adapterData.add(MonthCourse(true, i.toString(), true))
                                    for (courseBean in monthCourseMap[i]!!) {
                                        adapterData.add(MonthCourse(courseBean))
                                    }
                                }
                            }


                            // The current month comes from the device clock, as 1 to 12.
                            val month = SimpleDateFormat("MM").format(Date()).toInt()

                            var currentMonth = month
                            // Walks back to the nearest month at or before now that has a header.
                            // For example, if it is month 5 and there are headers for 3 and 11,
                            // the result is 3. If nothing is found down to 0, it wraps to 12 and
                            // walks down again. So if it is month 2 and there is only a header for
                            // 10, the result is 10. If no month has a header, the result stays 0.
                            while (!monthPositionMap.containsKey(currentMonth) && currentMonth != 0) {
                                currentMonth--
                            }
                            if (currentMonth == 0) {
                                currentMonth = 12
                                while (!monthPositionMap.containsKey(currentMonth) && currentMonth != 0) {
                                    currentMonth--
                                }
                            }
                            if (currentMonth > 0) adapterData.set(
                                monthPositionMap[currentMonth]!!,
                                MonthCourse(true, currentMonth.toString(), true)
                            )

                            // replaceData swaps in the whole list, so header indices in
                            // monthPositionMap match the adapter from here on.
                            adapter.replaceData(adapterData)

                            // When currentMonth is 0 there is no key, and startPosition keeps its
                            // earlier value.
                            monthPositionMap[currentMonth]?.let { startPosition = it }

                            // The scroll runs 300 ms after the data is replaced, using the
                            // startPosition just set.
                            rv_category.postDelayed(object : Runnable{
                                override fun run() {
                                    smoothToCurrentMonth()
                                }
                            }, 300)
                        }
                    }
                }

            })
    }

    private var startPosition = 0
    /**
     * Set only by onScrolled and read only by showView.
     */
    private var hideLock = false

    private lateinit var smoothScroller: RecyclerView.SmoothScroller

    private fun smoothToCurrentMonth() {
        smoothScroller.targetPosition = startPosition
        (rv_category.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
    }

    /**
     * inAnimation marks a hide in progress, and isShow marks that the button is fully on screen.
     * hideView uses both to skip repeated hides.
     */
    private var inAnimation = false
    private var isShow = true
    private val interpolator = FastOutSlowInInterpolator()

    private fun showView() {
        if (hideLock) return
        // Moves the button back to translation 0 over 500 ms. Unlike hideView, it does not set
        // inAnimation, so a hide may start while it is still running.
        val animator = btn_bottom.animate().translationX(0f).setInterpolator(interpolator).setDuration(500)
        animator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            // Only a completed show marks the button as shown. A cancelled show leaves isShow
            // unchanged.
            override fun onAnimationEnd(animator: Animator) {
                isShow = true
                inAnimation = false
            }

            override fun onAnimationCancel(animator: Animator) {
                inAnimation = false
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })

        animator.start()
    }

    private fun hideView(isForce: Boolean = false) {
        // isForce (used while dragging) skips both guards, so a hide restarts even if one is
        // running or the button is already hidden.
        if (!isForce && (inAnimation || !isShow)) return
        inAnimation = true
        // Slides the button 80 dp to the right of its resting place, taking 500 ms like showView.
        val animator = btn_bottom.animate().translationX(SizeUtils.dp2px(80f).toFloat()).setInterpolator(interpolator).setDuration(500)
        animator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // Only a completed hide clears isShow. A cancel resets only inAnimation.
                isShow = false
                inAnimation = false
            }

            override fun onAnimationCancel(animator: Animator) {
                inAnimation = false
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
        animator.start()
    }

}
