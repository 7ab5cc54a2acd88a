/*
 * Binds PlanBean entries to item_plan cards: a banner with rounded top corners, a corner badge
 * chosen from payTypeId, the attend count and the plan name. The rounding options are built once
 * per adapter and reused for every bind, and each bind sets every view it uses because rows are
 * reused.
 */
package com.calmetra.book.ui.discover.adapter

import android.widget.ImageView
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.PlanBean

class PlanAdapter : BaseQuickAdapter<PlanBean, BaseViewHolder>(R.layout.item_plan) {

    /**
     * GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
     * only the two top corners get a 10dp radius (converted to px) and the bottom stays square.
     */
    private val imageOptions = RequestOptions().transform(GranularRoundedCorners(SizeUtils.dp2px(10f).toFloat(), SizeUtils.dp2px(10f).toFloat(), 0f, 0f))

    override fun convert(helper: BaseViewHolder?, item: PlanBean?) {
        Glide.with(mContext).load(item?.bannerImageUrl).placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder).apply(imageOptions).into(helper?.getView<ImageView>(R.id.iv_course) as ImageView)
        // payTypeId 1 shows a "免费" badge and 2 shows "VIP". Any other value clears the tip's
        // background and text.
        if (item?.payTypeId == 1) {
            helper.getView<TextView>(R.id.tv_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_second)
            helper.getView<TextView>(R.id.tv_tip).text = "免费"
        } else if (item?.payTypeId == 2) {
            helper.getView<TextView>(R.id.tv_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_third)
            helper.getView<TextView>(R.id.tv_tip).text = "VIP"
        } else {
            // Clearing both the background and the text is needed because rows are reused; without
            // it, a card with no badge would keep the badge from the plan shown there before.
            helper.getView<TextView>(R.id.tv_tip).background = null
            helper.getView<TextView>(R.id.tv_tip).text = ""
        }
        // Kotlin's toString on a null value returns the text "null", so a missing item or
        // attendCount appears as that word.
        helper.getView<TextView>(R.id.tv_attend).text = item?.attendCount.toString()
        // The title view is looked up with an id from com.aliyun.vodplayer.R, so item_plan must
        // contain a view with that id.
        helper.getView<TextView>(com.aliyun.vodplayer.R.id.tv_title).text = item?.readPlanName
    }
}
