/*
 * Fills item_check_in_rank rows with course RankingData entries and uses the item's score instead
 * of a sign-in count. convert chooses a style by adapterPosition: gold, silver and bronze medals
 * for positions 1 to 3, and a plain numbered style for all others. It then binds the score,
 * avatar, vip badge and student name shared by every row. The score text is colorThird in all four
 * branches, so only the rank marker and the avatar border differ between top and ordinary rows.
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

//阅读任务排名.普通
class ReadRankNoPlayerAdapter :
    BaseQuickAdapter<RankingData, BaseViewHolder>(R.layout.item_check_in_rank) {
    /**
     * The displayed rank is the holder's adapterPosition itself, so it stays correct only if items
     * are added in rank order. A null helper also reaches the else branch, since when compares
     * null against 1, 2 and 3 and none match.
     */
    override fun convert(helper: BaseViewHolder?, item: RankingData?) {
        when(helper?.adapterPosition){
            1->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.golden_medals)
                // borderWidth is in pixels. This converted 2f value is wider than the raw 1 that
                // ordinary rows get, which makes the medal colour stand out around the avatar.
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(
                    R.color.color_medals_golden
                )
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            2->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.silver_medals)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(
                    R.color.color_medals_silver
                )
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            3->{
                helper.getView<TextView>(R.id.tv_rank)!!.visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_rank)!!.visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.iv_rank)!!.setImageResource(R.mipmap.bronze_medals)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = SizeUtils.dp2px(2f)
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(
                    R.color.color_medals_bronze
                )
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

            else->{
                // Both tv_rank and iv_rank visibility are reset here, because a recycled holder
                // may come from a top-three row where the number was hidden and the medal shown.
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_rank)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_rank)?.text = helper?.adapterPosition.toString()
                helper!!.getView<CircleImageView>(R.id.iv_head)!!.borderWidth = 1
                helper.getView<CircleImageView>(R.id.iv_head)!!.borderColor = mContext.getColor(R.color.grey_line_EEE)
                // Ordinary rows also use colorThird for the score, unlike the grey used in the
                // check-in adapter, so the score colour is the same on every row.
                helper.getView<TextView>(R.id.tv_score)!!.setTextColor(mContext.getColor(R.color.colorThird))
            }

        }

        // item?.score.toString() turns a null item or null score into the text "null".
        helper!!.getView<TextView>(R.id.tv_score)!!.text = item?.score.toString()

        // Glide loads into the reused iv_head view. The default boy_head image shows during
        // loading and on failure.
        Glide.with(mContext)
            .load(item?.avatar)
            .placeholder(R.mipmap.boy_head)
            .error(R.mipmap.boy_head)
            .into(helper.getView(R.id.iv_head) as ImageView)

        // The badge shows only when membershipStatusID equals 2. Every other value, including
        // null, hides it explicitly so recycled rows stay correct.
        if (item?.membershipStatusID == 2){
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_vip)!!.visibility = View.GONE
        }

        // A null item or name sets null text, which TextView shows as empty.
        helper.getView<TextView>(R.id.tv_username)!!.text = item?.studentName
    }

}
