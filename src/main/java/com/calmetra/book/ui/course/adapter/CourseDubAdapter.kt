/*
 * Fills each dub row with a rounded-corner cover loaded through Glide, a formatted duration, the
 * title, and a left tip that is visible only when isDub equals 1. A duration that cannot be read
 * as a whole number of seconds is shown as its raw text.
 */
package com.calmetra.book.ui.course.adapter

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

class CourseDubAdapter :
    BaseQuickAdapter<DubBean, BaseViewHolder>(R.layout.item_course_dub) {

    /**
     * Built once and reused for every row. The 5 dp corner radius is converted to pixels for the
     * current screen.
     */
    private val imageOptions =
        RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)!!)) // 图片圆角为5
    override fun convert(holder: BaseViewHolder?, item: DubBean?) {
        Glide.with(mContext)
            .load(item?.coverImageUrl)
            .apply(imageOptions)
            .placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder)
            .into(holder!!.getView<ImageView>(R.id.iv_cover))
        holder.getView<TextView>(R.id.tv_left_tip).visibility=View.GONE
        try {
            // A null duration throws here, and non-numeric text throws from toLong; both land in
            // the catch. A value of "90" is taken as seconds and passed on as 90000 ms.
            val totalTime = item?.duration?.toLong() ?: throw NullPointerException()
            val formatTime =
                TimeFormater.formatMs(totalTime * 1000L)
            holder.getView<TextView>(R.id.tv_duration).text = formatTime
        }
        catch (e:Exception){
            holder.getView<TextView>(R.id.tv_duration).text = item?.duration
        }
        holder.getView<TextView>(R.id.tv_title).text = item?.dubName
        // Any isDub other than 1, or a null item, hides the tip, so a recycled row does not keep
        // it.
        if (item?.isDub==1){
            holder.getView<TextView>(R.id.tv_left_tip).visibility=View.VISIBLE
        }else{
            holder.getView<TextView>(R.id.tv_left_tip).visibility=View.GONE
        }
    }

}
