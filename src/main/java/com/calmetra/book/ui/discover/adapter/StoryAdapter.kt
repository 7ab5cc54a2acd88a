/*
 * Binds a DiscoverBean into an item_story row. The cover block is shown only when coverImageUrl is
 * present, and Glide loads it with a placeholder used both while loading and on error. The title
 * is set, along with a tip line that formats the comment count and heat through
 * convertTenThousand. Taps on ll_reply are forwarded as child clicks.
 */
package com.calmetra.book.ui.discover.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.app.convertTenThousand
import com.calmetra.book.model.bean.discover.DiscoverBean

class StoryAdapter : BaseQuickAdapter<DiscoverBean, BaseViewHolder>(R.layout.item_story) {
    override fun convert(helper: BaseViewHolder?, item: DiscoverBean?) {
        // Both branches set visibility because recycled rows would otherwise keep the previous
        // item's state.
        if (item?.coverImageUrl == null) {
            if (helper != null) {
                helper.getView<ConstraintLayout>(R.id.layout_image)?.visibility = View.GONE
            }
        } else {
            if (helper != null) {
                helper.getView<ConstraintLayout>(R.id.layout_image)?.visibility = View.VISIBLE
            }
        }

        Glide.with(mContext).load(item?.coverImageUrl).placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder).into(helper?.getView<ImageView>(R.id.iv_cover) as ImageView)

        helper.getView<TextView>(R.id.tv_title).text = item?.title
        // item, discoverCommentCount and discoverHeat must all be non-null here, since !! throws
        // during binding otherwise.
        helper.getView<TextView>(R.id.tv_tip).text =
            "${convertTenThousand(item!!.discoverCommentCount!!)}个讨论  ${
                convertTenThousand(
                    item.discoverHeat!!
                )
            }次浏览"

        helper.addOnClickListener(R.id.ll_reply)
    }
}
