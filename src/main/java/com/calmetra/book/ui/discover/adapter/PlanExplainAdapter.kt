/*
 * Binds PlanIntroDesc periods to timeline rows. Each row has the period name, a date with its
 * month and day characters turned into slash form, and a nested list of descDetail entries shown
 * by PlanExplainDescAdapter. Only the row at layout position 0 hides its top connector, so the
 * timeline starts at the first row.
 */
package com.calmetra.book.ui.discover.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.PlanIntroDesc

class PlanExplainAdapter : BaseQuickAdapter<PlanIntroDesc, BaseViewHolder>(R.layout.item_plan_explain) {
    override fun convert(helper: BaseViewHolder?, item: PlanIntroDesc?) {
        // INVISIBLE on the first row keeps the connectors' space, so the first row's layout
        // matches the others.
        if (helper?.layoutPosition == 0) {
            helper.getView<View>(R.id.view_top_dash).visibility = View.INVISIBLE
            helper.getView<View>(R.id.view_top).visibility = View.INVISIBLE
        } else {
            helper?.getView<View?>(R.id.view_top_dash)?.visibility = View.VISIBLE
            // Other rows show the dashed connector and collapse the solid one with GONE.
            helper?.getView<View?>(R.id.view_top)?.visibility = View.GONE
        }
        helper?.getView<TextView?>(com.aliyun.vodplayer.R.id.tv_title)?.text = item?.periodName
        // For example "3月5日" becomes "3/5": 月 turns into a slash and 日 is dropped.
        var processDate = item?.processDate?.replace("月", "/")?.replace("日", "")
        helper?.getView<TextView?>(R.id.tv_date)?.text = processDate
        var recycler = helper?.getView<RecyclerView>(R.id.rv_day)!!
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // A new nested adapter is made on each bind; if descDetail is null or empty it stays
        // empty.
        var adapter = PlanExplainDescAdapter()
        recycler.adapter = adapter
        if (!item?.descDetail.isNullOrEmpty()) {
            adapter.replaceData(item?.descDetail!!)
        }
    }
}
