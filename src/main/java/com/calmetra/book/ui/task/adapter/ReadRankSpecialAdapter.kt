/*
 * Binds course RankingData entries into the item_read_rank_special_rank layout, a separate layout
 * from the one the other rank adapters use. convert styles each row by adapterPosition: positions
 * 1 to 3 get a medal image, a wider coloured avatar border and colorThird score text. All other
 * positions get their number as text, a 1-pixel grey border and text_grey_41414D score text. After
 * the style step it writes the score, avatar, vip badge and student name from the item.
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
import com.calmetra.book.model.bean.course.RankingData

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 特殊职位
 */
class ReadRankSpecialAdapter : BaseQuickAdapter<RankingData, BaseViewHolder>(R.layout.item_read_rank_special_rank) {
    /**
     * The rank number shown is the holder's adapterPosition. For example, the row at position 4
     * takes the else branch and shows "4", and position 0 would show "0".
     */
    override fun convert(helper: BaseViewHolder?, item: RankingData?) {
        //1金色 2 银色 3 铜色
        when(helper?.adapterPosition){
            1->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.golden_medals)
                // CircleImageView measures borderWidth in pixels. Here it gets
                // SizeUtils.dp2px(2f), whereas ordinary rows set 1 directly.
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
                // Every property the medal branches touch is rewritten here, so a holder recycled
                // from a top-three row loses its medal, coloured border and score colour.
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_rank)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_rank)?.text = helper?.adapterPosition.toString()
                helper!!.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = 1
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.grey_line_EEE)
                // Only ordinary rows switch the score to grey, so the colour must be set in every
                // branch for recycled holders.
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.text_grey_41414D))
            }

        }

        // Calling toString on the nullable score means a null item or score shows "null".
        helper!!.getView<TextView>(R.id.tv_score)!!.text = item?.score.toString()

        // Placeholder and error are both boy_head, so that image stays when no avatar can be
        // loaded.
        Glide.with(mContext)
            .load(item?.avatar)
            .placeholder(R.mipmap.boy_head)
            .error(R.mipmap.boy_head)
            .into(helper.getView(R.id.iv_head) as ImageView)

        // Exactly 2 shows the vip badge; any other value or null hides it.
        if (item?.membershipStatusID == 2){
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.GONE
        }

        // A null item or studentName gives the TextView null text, which it displays as empty.
        helper.getView<TextView>(R.id.tv_username)!!.text = item?.studentName
    }
}
