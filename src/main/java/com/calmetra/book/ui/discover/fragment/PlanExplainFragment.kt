/*
 * Shows the planDesc list of a PlanIntroBean, passed under "keyPlanIntro", in a vertical
 * RecyclerView through PlanExplainAdapter.
 */
package com.calmetra.book.ui.discover.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.calmetra.book.R
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.discover.PlanIntroBean
import com.calmetra.book.ui.discover.adapter.PlanExplainAdapter

class PlanExplainFragment : SimpleFragment() {

    private lateinit var adapter: PlanExplainAdapter
    private lateinit var mPlanIntroBean: PlanIntroBean

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_explain;
    }

    override fun initView() {
        // The argument is required; if it is missing, !! throws, and a value of another type fails
        // the cast.
        mPlanIntroBean = arguments?.getSerializable("keyPlanIntro")!! as PlanIntroBean
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = PlanExplainAdapter()
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        }
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // replaceData runs after the adapter is attached to rv_list, so the list displays planDesc
        // in place of any earlier data.
        adapter.replaceData(mPlanIntroBean.planDesc)
    }
}
