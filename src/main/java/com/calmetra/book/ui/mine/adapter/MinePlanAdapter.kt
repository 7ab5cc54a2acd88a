/*
 * Binds reading-plan entries into item_mine_plan rows with a 10dp rounded banner, two corner tags,
 * the participant count, title, days completed and today's status. A progressResult of "1" marks a
 * running plan; any other value, including null, takes the ended style. payTypeId picks the right
 * tag, 1 for free and 2 for VIP. Each type has its own background while the plan runs, and both
 * share one drawable once it has ended.
 */
package com.calmetra.book.ui.mine.adapter

import android.widget.ImageView
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.PlanBean

class MinePlanAdapter : BaseQuickAdapter<PlanBean, BaseViewHolder>(R.layout.item_mine_plan) {

    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f)))

    override fun convert(helper: BaseViewHolder?, item: PlanBean?) {
        Glide.with(mContext)
                .load(item?.bannerImageUrl)
                .apply(imageOptions)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .into(helper?.getView<ImageView>(R.id.iv_photo) as ImageView)

        // A match on "1" implies item is non-null, so this branch reads item fields without ?.
        if (item?.progressResult == "1") {
            helper.getView<TextView>(R.id.tv_left_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_49c4f1)
            helper.getView<TextView>(R.id.tv_left_tip).text = "活动进行中"
            // Values other than 1 and 2 set nothing on tv_right_tip, so a recycled row keeps the
            // previous item's tag text and background.
            when (item.payTypeId) {
                1 -> {
                    helper.getView<TextView>(R.id.tv_right_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_second)
                    helper.getView<TextView>(R.id.tv_right_tip).text = "免费"
                }
                2 -> {
                    helper.getView<TextView>(R.id.tv_right_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_third)
                    helper.getView<TextView>(R.id.tv_right_tip).text = "VIP"
                }
            }
        } else {
            helper.getView<TextView>(R.id.tv_left_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_cccccc)
            helper.getView<TextView>(R.id.tv_left_tip).text = "活动结束"
            // item may be null here; a null payTypeId matches neither case and leaves the right
            // tag as it was.
            val integer = item?.payTypeId
            when (integer) {
                1 -> {
                    helper.getView<TextView>(R.id.tv_right_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_bbbbbb)
                    helper.getView<TextView>(R.id.tv_right_tip).text = "免费"
                }
                2 -> {
                    helper.getView<TextView>(R.id.tv_right_tip).background = mContext.getDrawable(R.drawable.shape_right_top_tip_bbbbbb)
                    helper.getView<TextView>(R.id.tv_right_tip).text = "VIP"
                }
            }
        }
        helper.getView<TextView>(R.id.tv_attend).text = "已有${item?.attendCount}人参加"
        helper.getView<TextView>(R.id.tv_title).text = item?.readPlanName
        // Shows progress as a count of completed days; for example, progress 7 gives "已完成 ：7天".
        helper.getView<TextView>(R.id.tv_desc).text = "已完成 ：${item?.progress}天"
        // Only "1" counts as done today and is drawn with text_grey_A1A1B3. Null or any other
        // value shows the not-done label in colorPrimary.
        if (item?.todayProgressResult == "1") {
            helper.getView<TextView>(R.id.tv_today_status).text = "[今日已完成]"
            helper.getView<TextView>(R.id.tv_today_status).setTextColor(mContext.getColor(R.color.text_grey_A1A1B3))
        } else {
            helper.getView<TextView>(R.id.tv_today_status).text = "[今日未完成]"
            helper.getView<TextView>(R.id.tv_today_status).setTextColor(mContext.getColor(R.color.colorPrimary))
        }
    }
}
