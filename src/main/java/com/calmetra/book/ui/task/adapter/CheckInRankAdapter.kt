/*
 * Binds one ranking entry to a row of item_check_in_rank in a BaseQuickAdapter list. convert first
 * picks a style from the holder's adapterPosition: positions 1, 2 and 3 get a medal image, a
 * coloured avatar border and colorThird score text, while every other position shows its number as
 * text with a grey border. It then fills the fields every row shares from the item: the sign-in
 * count as the score, the avatar through Glide, the vip badge and the name. Because holders are
 * recycled, each branch writes every view property that another branch changes.
 */
package com.calmetra.book.ui.task.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.task.RankingData

import de.hdodenhof.circleimageview.CircleImageView

class CheckInRankAdapter : BaseQuickAdapter<RankingData, BaseViewHolder>(R.layout.item_check_in_rank) {
    /**
     * The rank comes from adapterPosition, not from a field of item, so it is right only while
     * list order matches ranking order. For example, a row at position 5 shows "5", and position 0
     * falls into the else branch and shows "0".
     */
    override fun convert(helper: BaseViewHolder?, item: RankingData?) {
        when(helper?.adapterPosition){
            1->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.golden_medals)
                // CircleImageView takes borderWidth in pixels. The top three pass
                // SizeUtils.dp2px(2f), while ordinary rows pass a literal 1.
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.color_medals_golden)
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            2->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.silver_medals)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.color_medals_silver)
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            3->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.bronze_medals)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.color_medals_bronze)
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            else->{
                // This undoes what the medal branches set: the text is shown and the medal hidden.
                // Without it, a holder reused from a top-three row would keep its medal, coloured
                // border and score colour.
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_rank)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_rank)?.text = helper?.adapterPosition.toString()
                helper!!.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = 1
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.grey_line_EEE)
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.text_grey_41414D))
            }

        }

        // Because toString is called on a nullable value, a null item or null signCount shows the
        // text "null".
        helper!!.getView<TextView>(R.id.tv_score)!!.text = item?.signCount.toString()
        // Placeholder and error both use boy_head, so the default head shows while the avatar
        // loads and if the load fails.
        Glide.with(mContext)
            .load(item?.avatar)
            .placeholder(R.mipmap.boy_head)
            .error(R.mipmap.boy_head)
            .into(helper.getView(R.id.iv_head) as ImageView)
        // Only a membershipStatusID of exactly 2 shows the badge; null or any other value hides
        // it. Both cases are set so a recycled row never keeps the previous row's badge.
        if (item?.membershipStatusID == 2){
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.GONE
        }
        helper.getView<TextView>(R.id.tv_username)!!.text = item?.studentName
    }

}
