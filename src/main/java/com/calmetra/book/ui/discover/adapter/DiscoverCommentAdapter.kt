/*
 * Binds each item_discover_comment row from a DiscoverCommentBean: the avatar with a default head
 * image, a member badge, a praise icon and count, the name, content and creation time, plus an
 * optional media strip. The strip shows up to three image thumbnails when mediaTypeID is "1"; any
 * other type shows only the first media entry with a video marker on top. The badge and strip
 * visibility are set explicitly in each branch because recycled rows would otherwise keep a
 * previous comment's state. The praise area and the three image slots are registered as child
 * views, so the host can react to which thumbnail was tapped.
 */
package com.calmetra.book.ui.discover.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.app.convertTenThousand
import com.calmetra.book.model.bean.discover.DiscoverCommentBean

class DiscoverCommentAdapter : BaseQuickAdapter<DiscoverCommentBean, BaseViewHolder>(R.layout.item_discover_comment) {

    override fun convert(helper: BaseViewHolder?, item: DiscoverCommentBean?) {
        Glide.with(mContext).load(item?.avatar).placeholder(R.mipmap.boy_head).error(R.mipmap.boy_head).into(helper?.getView<ImageView>(R.id.iv_head) as ImageView)
        // Only a value of exactly 1 shows the badge, and every other value hides it.
        if (item?.isMembership == 1) {
            helper?.getView<ImageView>(R.id.iv_head_mark)?.visibility = View.VISIBLE
        } else {
            helper?.getView<ImageView>(R.id.iv_head_mark)?.visibility = View.GONE
        }
        // Here praise is tested against 1, so any value other than 1 shows the plain icon.
        if (item?.isPraise == 1) {
            helper?.getView<ImageView>(R.id.iv_praise)?.setImageResource(R.mipmap.ic_course_red_zan)
        } else {
            helper?.getView<ImageView>((R.id.iv_praise))?.setImageResource(R.mipmap.ic_course_zan)
        }
        helper.getView<TextView>(R.id.tv_nickName).text = item?.studentName
        helper.getView<TextView>(R.id.tv_content).text = item?.realContent
        helper.getView<TextView>(R.id.tv_create_date).text = item?.createTime
        helper.getView<TextView>(R.id.tv_praise_count).text = convertTenThousand(item?.praiseCount!!)

        helper.addOnClickListener(R.id.ll_praise)
        helper.addOnClickListener(R.id.iv_image_one)
        helper.addOnClickListener(R.id.iv_image_two)
        helper.addOnClickListener(R.id.iv_image_three)

        val mediaParam = item.mediaParam
        // A null list and an empty list both hide the whole media block.
        if (mediaParam == null || mediaParam.isEmpty()) {
            helper.getView<LinearLayout>(R.id.layout_media).visibility = View.GONE
        } else {
            helper.getView<LinearLayout>(R.id.layout_media).visibility = View.VISIBLE
            // All four media views are reset to GONE first, so a recycled row that showed three
            // images or the video marker does not keep them when the new comment has fewer.
            helper.getView<ImageView>(R.id.iv_image_one).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_image_two).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_image_three).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_video).visibility = View.GONE
            // The type is compared as the string "1", so a null or any other type takes the video
            // branch.
            if (item.mediaTypeID == "1") {
                // Entries fill slots by index and anything past the third is ignored: two URLs
                // show slots one and two and leave slot three hidden.
                for (i in 0 until mediaParam.size) {
                    when (i) {
                        0 -> {
                            helper.getView<ImageView>(R.id.iv_image_one).visibility = View.VISIBLE
                            Glide.with(mContext).load(mediaParam[i]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<ImageView>(R.id.iv_image_one) as ImageView)
                        }
                        1 -> {
                            helper.getView<ImageView>(R.id.iv_image_two).visibility = View.VISIBLE
                            Glide.with(mContext).load(mediaParam[i]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<ImageView>(R.id.iv_image_two) as ImageView)
                        }
                        2 -> {
                            helper.getView<ImageView>(R.id.iv_image_three).visibility = View.VISIBLE
                            Glide.with(mContext).load(mediaParam[i]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<ImageView>(R.id.iv_image_three) as ImageView)
                        }
                    }
                }
            }else{
                // The video case reuses the first image slot for mediaParam[0] and shows iv_video
                // over it, and any further entries are not displayed.
                helper.getView<ImageView>(R.id.iv_image_one).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                Glide.with(mContext).load(mediaParam[0]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<ImageView>(R.id.iv_image_one) as ImageView)
            }
        }
    }
}
