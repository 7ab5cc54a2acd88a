/*
 * Fills each reading-challenge row with the title, a one-decimal score (or a dash when the score
 * is 0), a button label chosen by comparing score with completeScore, and a button background and
 * lock icon chosen by isCanChallenge.
 */
package com.calmetra.book.ui.course.adapter

import android.widget.ImageView
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.ReadStoryBean

import java.text.DecimalFormat
import java.text.NumberFormat

class ReadChallengeAdapter :
    BaseQuickAdapter<ReadStoryBean, BaseViewHolder>(R.layout.item_read_challenge) {
    /**
     * The pattern keeps one decimal place, so 8f shows as "8.0" and 7.46 as "7.5".
     */
    var formatter: NumberFormat = DecimalFormat("0.0")

    override fun convert(holder: BaseViewHolder?, item: ReadStoryBean?) {
        holder?.getView<TextView>(R.id.tv_title)?.text = item?.title
        if (item?.score == 0f) {
            holder?.getView<TextView>(R.id.tv_score)?.text = "-"
            holder?.getView<TextView>(R.id.tv_challenge)?.text = "开始挑战"
        } else {
            //目前得分
            holder?.getView<TextView>(R.id.tv_score)
                ?.text = formatter.format(item?.score)
            // Reaching completeScore offers a retry: a score of 85 against completeScore 80 gives
            // 再次挑战, while 75 gives 开始挑战. The item must be non-null here because of the !! calls.
            if (item?.score!! >= item?.completeScore!!.toFloat()) {
                holder?.getView<TextView>(R.id.tv_challenge)?.text = "再次挑战"
            } else {
                holder?.getView<TextView>(R.id.tv_challenge)?.text = "开始挑战"
            }

        }
        // Only isCanChallenge equal to 1 unlocks the row. Both branches set the background and the
        // icon, so a recycled row takes the current item's state.
        if (item?.isCanChallenge == 1) {
            holder?.getView<TextView>(R.id.tv_challenge)?.background =
                mContext.getDrawable(R.drawable.shape_primary_radius_25)
            holder?.getView<ImageView>(R.id.iv_lock_status)
                ?.setImageResource(R.mipmap.ic_lesson_lock_open)
        } else {
            holder?.getView<TextView>(R.id.tv_challenge)?.background =
                mContext.getDrawable(R.drawable.shape_c2c1c2_radius_25)
            holder?.getView<ImageView>(R.id.iv_lock_status)
                ?.setImageResource(R.mipmap.ic_lesson_lock_close)
        }
    }
}
