/*
 * Binds courses into item_in_coming cells, where the cell's position picks its spacer and
 * connector views. The first cell shows a left blank. The last cell hides the dash connector and
 * shows a right blank. Each bind then turns the sale date into month/day text and loads a rounded
 * cover through Glide.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseBean
import java.text.SimpleDateFormat

class InComingAdapter :
    BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_in_coming) {
    /**
     * The corner radius is 5dp, converted to pixels once when the adapter is created.
     */
    private val imageOptions =
        RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))
    /**
     * onSaleDate must follow the yyyy-MM-dd layout. afterConvert keeps only month and day, so an
     * input with month 03 and day 07 prints as "03/07".
     */
    val beforeConvert = SimpleDateFormat("yyyy-MM-dd")
    val afterConvert = SimpleDateFormat("MM/dd")
    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        // Both branches set visibility because a holder bound at position 0 may later be reused at
        // another position.
        if (helper?.layoutPosition == 0) {
            helper?.getView<View>(R.id.blank_left)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.blank_left)?.visibility = View.GONE
        }
        // The check compares against data.size - 1, so with five courses only position 4 hides the
        // dash. A single course is both first and last, and its cell shows both blanks.
        if (helper?.layoutPosition == data.size - 1) {
            helper.getView<View>(R.id.rl_dash).visibility = View.GONE
            helper?.getView<View>(R.id.blank_right)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.rl_dash)?.let { it.visibility = View.VISIBLE }
            helper?.getView<View>(R.id.blank_right)?.let {
                it.visibility = View.GONE
            }
        }
        // The date string is parsed and formatted again on every bind; nothing is cached per item.
        helper?.getView<TextView>(R.id.tv_date)?.text = afterConvert.format(beforeConvert.parse(item?.onSaleDate))
        helper?.getView<TextView>(R.id.tv_title)?.text = item?.recordCourseName
        Glide.with(mContext)
            .load(item?.coverImageUrl)
            .apply(imageOptions)
            .placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder)
            .into(helper?.getView(R.id.img) as ImageView)
    }
}
