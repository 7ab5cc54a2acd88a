/*
 * Binds the user's dubbing entries into item_mine_dub rows: a rounded Glide cover, a formatted
 * duration, the dub name and the creation time. Unlike the collection lists, the spacer sits at
 * the top and shows only on the first row. The share icon is registered as a child click target,
 * so taps on it reach the adapter's item-child click listener rather than the row's item click.
 */
package com.calmetra.book.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.player.alivcplayerexpand.util.TimeFormater
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.DubBean

class MineDubAdapter : BaseQuickAdapter<DubBean, BaseViewHolder>(R.layout.item_mine_dub) {

    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))

    override fun convert(helper: BaseViewHolder?, item: DubBean?) {
        if (helper != null) {
            if (helper.layoutPosition == 0) {
                helper.getView<View>(R.id.top_blank).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.top_blank)?.visibility = View.GONE
            }
        }
        Glide.with(mContext)
                .load(item?.coverImageUrl)
                .apply(imageOptions)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .into(helper?.getView<ImageView>(R.id.iv_photo) as ImageView)
        try {
            // Duration is given in seconds; fall back to the raw value if it is not a number
            val duration = TimeFormater.formatMs(item?.duration?.toLong()!! * 1000)
            helper.getView<TextView>(R.id.tv_duration).text = duration
        } catch (e: Exception) {
            helper.getView<TextView>(R.id.tv_duration).text = item?.duration
        }
        helper.getView<TextView>(R.id.tv_title).text = item?.dubName
        helper.getView<TextView>(R.id.tv_date).text = item?.createTime
        helper.addOnClickListener(R.id.iv_share)
    }
}
