/*
 * Shows a paged list of reading plans filtered by grade, with a drop-down grade panel built at
 * runtime from the grades held in RuntimePool. initView restores the saved grade, wires the panel
 * toggle, pull-to-refresh, scroll shadow and adapter, then asks the presenter for the first page.
 * The presenter answers through showPlanList for a fresh first page and showMorePlanList for later
 * pages, and a page size of 10 decides whether load-more stays on. mPlanGradeValue is the shared
 * filter: every request sends it, and tapping a grade row changes it, saves it and reloads.
 * stateMain then stops the refresh spinner and closes the loading dialog.
 */
package com.calmetra.book.ui.discover.fragment

import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.contract.discover.PlanListContract
import com.calmetra.book.model.bean.discover.PlanBean
import com.calmetra.book.presenter.discover.PlanListPresenter
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.ui.discover.activity.PlanIntroActivity
import com.calmetra.book.ui.discover.adapter.PlanAdapter
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.SelectGradeTipPopWindow
import kotlinx.android.synthetic.main.fragment_plan_list.*

class PlanFragment : BaseFragment<PlanListContract.Presenter>(), PlanListContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    override fun getLayoutId() = R.layout.fragment_plan_list

    private lateinit var adapter: PlanAdapter
    private lateinit var mLoadingDialog: LoadingDialog

    //grade
    private lateinit var mPlanGradeLabel: String
    // The value is what the presenter receives; the label is only shown to the user. Both are read
    // back from preferences, so the last grade picked survives a restart.
    private lateinit var mPlanGradeValue: String
    // Holds one entry per grade row, in grade-list order, so a tap can move the highlight. Stays
    // null until generatorGrade runs.
    private var mGradeViewList: MutableList<GradeView>? = null
    // Running total of vertical scroll in pixels, built from each dy. It is not reset when the
    // data reloads.
    private var rvCurrentScrollY = 0

    override fun initPresenter() {
        mPresenter = PlanListPresenter()
    }

    override fun initView() {
        mLoadingDialog = LoadingDialog(activity)

        //我的年级
        mPlanGradeLabel = SharedPreUtils.getInstance().getValue("planGradeName", "")
        mPlanGradeValue = SharedPreUtils.getInstance().getValue("planGradeValue", "")
        // A blank saved label leaves tv_my_grade with whatever text the layout gives it.
        if (mPlanGradeLabel.isNotBlank()) {
            tv_my_grade.text = mPlanGradeLabel
        }
        // Opens or closes the panel and the mask together, and has MainActivity mask its bottom
        // area to match. The arrow icon shows the current state.
        ll_select_grade.setOnClickListener {
            if (ll_grade_panel.visibility == View.VISIBLE) {
                ll_grade_panel.visibility = View.GONE
                view_mask.visibility = View.GONE

                (activity as MainActivity).maskBottom(false)
                iv_arrow.setImageResource(R.mipmap.ic_arrow_down_grey)
            } else {
                ll_grade_panel.visibility = View.VISIBLE
                view_mask.visibility = View.VISIBLE

                (activity as MainActivity).maskBottom(true)
                iv_arrow.setImageResource(R.mipmap.ic_arrow_up_grey)
            }
        }
        // Must run after mPlanGradeValue is loaded, because it marks the row whose value matches
        // as selected.
        generatorGrade()
        // An empty listener makes the mask clickable, so taps on it are consumed and do not reach
        // the list underneath.
        view_mask.setOnClickListener { }

        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // Pull-to-refresh reloads the first page for the current grade; showPlanList then replaces
        // the whole list.
        swipe_content.setOnRefreshListener {
            swipe_content.isRefreshing = true
            mPresenter.getPlanList(mPlanGradeValue)
        }

        rv_list.layoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)

        //滑动监听
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rvCurrentScrollY += dy
                // The shadow appears once the list has been scrolled more than 5 px down from its
                // start. For example, down 8 then up 4 gives 4, so the shadow hides.
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.INVISIBLE
                }
            }
        })

        adapter = PlanAdapter()
        adapter.setOnLoadMoreListener(this@PlanFragment, rv_list)
        // Load-more stays off until a first page comes back with a full 10 items.
        adapter.setEnableLoadMore(false)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as PlanBean

            val intent = Intent(activity, PlanIntroActivity::class.java)
            // PlanIntroActivity receives the tapped plan's readPlanId under the key "keyPlanId".
            intent.putExtra("keyPlanId", item.readPlanId)
            startActivity(intent)

        }
        rv_list.adapter = adapter

        //显示选择年级提示
        if (SharedPreUtils.getInstance().getValue("selectGradeIsShow", true)) {
            val mPopupWindow = SelectGradeTipPopWindow(activity!!)
            mPopupWindow.setOnDismissListener { darkenBackground(1f) }
            // Anchored to the arrow icon, shifted 51dp left and 5dp up.
            PopupWindowCompat.showAsDropDown(mPopupWindow, iv_arrow, -SizeUtils.dp2px(51f), -SizeUtils.dp2px(5f), Gravity.START)
            // Dims the window to 0.9 while the tip is open; the dismiss listener restores it to 1.
            darkenBackground(0.9f)
            SharedPreUtils.getInstance().saveValue("selectGradeIsShow", false)
        }

        //首次加载列表
        swipe_content.isRefreshing = true
        mPresenter.getPlanList(mPlanGradeValue)
    }

    override fun showPlanList(planList: List<PlanBean>?) {
        // Replaces all data, so a refresh or grade change drops any pages added earlier.
        adapter.replaceData(planList!!)

        // Exactly 10 items means more pages may exist. For example, 7 items turns load-more off
        // and no more requests are made.
        if (planList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    override fun showMorePlanList(planList: List<PlanBean>?) {
        adapter.addData(planList!!)

        // A page with fewer than 10 items is taken as the last one and ends load-more; a full page
        // leaves it open for the next request.
        if (planList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun onLoadMoreRequested() {
        // The adapter calls this near the bottom of the list; only the current grade is passed.
        mPresenter.getMorePlanList(mPlanGradeValue)
    }

    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        mLoadingDialog.dismiss()
        // The empty view is attached only the first time stateMain runs.
        if (adapter.emptyView == null)
            adapter.emptyView = defaultView
    }

    /**
     * 修改背景色
     * @param bgColor 0.0-1.0
     */
    private fun darkenBackground(bgColor: Float) {
        // Changes the alpha of the whole host window. FLAG_DIM_BEHIND is added on every call and
        // never cleared here.
        val lp = activity!!.window.attributes
        lp.alpha = bgColor
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity!!.window.attributes = lp
    }

    /**
     * 构造下拉年级视图
     */
    private fun generatorGrade() {

        mGradeViewList = mutableListOf()
        val gradeList = RuntimePool.getInstance().gradeList
        // If no grades are loaded, it opens SplashActivity and builds no rows, which leaves
        // mGradeViewList empty.
        if (gradeList.isNullOrEmpty()) {
            val intent = Intent(activity, SplashActivity::class.java)
            startActivity(intent)
            return
        }

        gradeList.forEach { gradeBean ->
            val row = RelativeLayout(activity)
            row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(20f), SizeUtils.dp2px(15f), SizeUtils.dp2px(20f))
            // A tap updates the label and value, reloads the list, saves both to preferences,
            // moves the highlight and closes the panel.
            row.setOnClickListener {
                tv_my_grade.text = gradeBean.label
                mPlanGradeLabel = gradeBean.label
                mPlanGradeValue = gradeBean.value

                swipe_content.isRefreshing = true
                mPresenter.getPlanList(mPlanGradeValue)
                //记录到偏好
                SharedPreUtils.getInstance().saveValue("planGradeName", gradeBean.label)
                SharedPreUtils.getInstance().saveValue("planGradeValue", gradeBean.value)

                // All selections are cleared first, then rows are re-marked by matching label
                // text, so two grades with the same label would both be marked.
                mGradeViewList!!.forEach {
                    if (it.isSelect) {
                        it.isSelect = false
                        it.labelTv.setTextColor(resources.getColor(R.color.text_grey_6C6C80))
                        it.tickIv.visibility = View.GONE
                    }
                }
                mGradeViewList!!.forEach {
                    if (it.labelTv.text == gradeBean.label) {
                        it.isSelect = true
                        it.labelTv.setTextColor(resources.getColor(R.color.colorPrimary))
                        it.tickIv.visibility = View.VISIBLE
                    }
                }

                ll_grade_panel.visibility = View.GONE
                view_mask.visibility = View.GONE

                (activity as MainActivity).maskBottom(false)
            }

            val tv = TextView(activity)
            val tvParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvParams.addRule(RelativeLayout.CENTER_VERTICAL)
            tv.layoutParams = tvParams
            tv.setTextColor(resources.getColor(R.color.text_grey_6C6C80))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.text = gradeBean.label
            row.addView(tv)

            val iv = ImageView(activity)
            val params = RelativeLayout.LayoutParams(SizeUtils.dp2px(16f), SizeUtils.dp2px(12f))
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            iv.layoutParams = params
            iv.setImageResource(R.mipmap.ic_lesson_tick)
            iv.visibility = View.GONE
            row.addView(iv)

            // Each row is followed by a 0.5dp divider indented 15dp from the left.
            ll_grade_container.addView(row)

            val line = View(activity)
            val lineParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(0.5f))
            lineParams.leftMargin = SizeUtils.dp2px(15f)
            line.layoutParams = lineParams
            line.setBackgroundColor(resources.getColor(R.color.grey_line_EEE))
            ll_grade_container.addView(line)

            // The first selection is found by value, not by label, using the value restored from
            // preferences.
            if (gradeBean.value == mPlanGradeValue) {
                tv.setTextColor(resources.getColor(R.color.colorPrimary))
                iv.visibility = View.VISIBLE
                mGradeViewList!!.add(GradeView(tv, iv, true))
            } else {
                mGradeViewList!!.add(GradeView(tv, iv))
            }
        }
    }

    // Keeps a row's label and tick views so its selection style can change without looking the
    // views up again.
    data class GradeView(var labelTv: TextView, var tickIv: ImageView, var isSelect: Boolean = false)

}
