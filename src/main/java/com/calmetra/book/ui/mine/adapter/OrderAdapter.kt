/*
 * Fills each order row with its number, its trade time formatted by convertYMDHMS and its price
 * followed by 元, and registers the detail button so that taps on it reach the adapter's child
 * click listener.
 */
package com.calmetra.book.ui.mine.adapter

import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.user.OrderBean
import com.calmetra.book.util.convertYMDHMS

/**
 * Description: 我的module - 我的订单适配器
 */
class OrderAdapter : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order) {

    override fun convert(helper: BaseViewHolder?, item: OrderBean?) {
        helper?.getView<TextView>(R.id.tv_order_no)?.text = item?.orderNo
        helper?.getView<TextView>(R.id.tv_order_time)?.text = item?.tradeTime!!.convertYMDHMS()
        helper?.getView<TextView>(R.id.tv_order_price)?.text = item?.price!!.toString() + "元"
        helper?.addOnClickListener(R.id.tv_order_detail)
    }
}
