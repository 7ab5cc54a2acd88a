/*
 * Fills one detail row of a plan period with its instruction and with its planDate in slash form;
 * PlanExplainAdapter makes one of these adapters for each period's nested list.
 */
package com.calmetra.book.ui.discover.adapter

import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.PlanIntroDescDetail

class PlanExplainDescAdapter : BaseQuickAdapter<PlanIntroDescDetail, BaseViewHolder>(R.layout.item_plan_explain_desc) {
    override fun convert(helper: BaseViewHolder?, item: PlanIntroDescDetail?) {
        // Same reformatting as the period date, e.g. "3月5日" becomes "3/5".
        var processDate = item?.planDate?.replace("月", "/")?.replace("日", "")
        helper?.getView<TextView?>(R.id.tv_date)?.text = processDate
        helper?.getView<TextView?>(R.id.tv_desc)?.text = item?.instruction
    }
}
