/*
 * Shows each suggestion string in the tv_title view of item_fuzzy_search. A null item sets null
 * text, which leaves the view empty.
 */
package com.calmetra.book.ui.home.adapter

import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R

class FuzzySearchAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fuzzy_search) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.tv_title)?.text = item
    }
}
