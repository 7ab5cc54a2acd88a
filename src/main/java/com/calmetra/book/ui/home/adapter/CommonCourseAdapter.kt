/*
 * Binds CourseBean rows to the item_common_course layout: cover, heat count, title, grade tag,
 * recommendation text, an optional link line, up to two tag labels, and a lock overlay with the
 * on-sale date. Most views are set in both branches on every bind, so recycled rows do not carry
 * over the previous course's state. The public isYellowTip flag switches the grade tag to a yellow
 * background and is read anew on each bind.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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

class CommonCourseAdapter(isYellowTip :Boolean = false) : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_common_course) {

    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))
    /**
     * Mutable after construction, and read on every bind, so a change applies to rows bound from
     * then on.
     */
    var isYellowTip = isYellowTip
    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        // Only the last data row shows the bottom spacer, and all others hide it explicitly
        // because rows are recycled. For example, with 5 items, only the row at layoutPosition 4
        // gets the spacer.
        if (helper != null && helper.layoutPosition == data.size - 1) {
            helper.getView<View>(R.id.blank_bottom).visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.blank_bottom)?.visibility = View.GONE
        }

        Glide.with(mContext).load(item?.coverImageUrl).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).apply(imageOptions).into(helper?.getView<ImageView>(R.id.iv_cover) as ImageView)
        // Above 10000 the count is shown in ten-thousands with two decimals and "w", so 25000
        // becomes "2.50w". Exactly 10000 is printed as is.
        val hot = if (item?.heatCount!! > 10000) {
            val f = item.heatCount / 10000f
            "${String.format("%.2f", f)}w"
        } else {
            item.heatCount.toString()
        }
        helper.getView<TextView>(R.id.tv_hot).text = hot
        helper.getView<TextView>(R.id.tv_title).text = item.recordCourseName
        // When the flag is false, the layout's own background for tv_grade is left unchanged.
        if (isYellowTip) {
            helper.getView<TextView>(R.id.tv_grade).background = mContext.getDrawable(R.mipmap.ic_book_grade_tag_yellow)
        }
        helper.getView<TextView>(R.id.tv_grade).text = item.gradeName
        helper.getView<TextView>(R.id.tv_desc).text = item.recommendWordArt
        // 没有关联的书籍名称时隐藏关联信息
        if (item.linkText.isNullOrEmpty()) {
            // INVISIBLE, rather than GONE, keeps the link row's space in the layout whether or not
            // a link is shown.
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.INVISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_link).text = item.linkText
        }
        // 先隐藏所有标签，再按标签列表显示前两个
        helper.getView<TextView>(R.id.tv_tag1).visibility = View.INVISIBLE
        helper.getView<TextView>(R.id.tv_tag2).visibility = View.INVISIBLE
        helper.getView<TextView>(R.id.tv_tag3).visibility = View.INVISIBLE
        // Only indexes 0 and 1 are used, so tv_tag3 stays hidden and any tags past the second are
        // ignored.
        if (item.recordCourseTagNameList.isNotEmpty()) {
            for ((index, s) in item.recordCourseTagNameList.withIndex()) {
                if (index == 0) {
                    helper.getView<TextView>(R.id.tv_tag1).text = s
                    helper.getView<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                } else if (index == 1) {
                    helper.getView<TextView>(R.id.tv_tag2).text = s
                    helper.getView<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                }
            }
        }
        // 锁和 锁时间显示
        if (item.statusID == 0) {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_lock_time).visibility = View.VISIBLE
            // A value that does not match the yyyy-MM-dd HH:mm:ss pattern makes parse throw a
            // ParseException here.
            helper.getView<TextView>(R.id.tv_lock_time).text = afterConvert.format(beforeConvert.parse(item.onSaleStartTime))
        } else {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.GONE
        }
    }

    /**
     * Initialised at construction, before any convert call, even though it is declared after
     * convert.
     */
    private val beforeConvert = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val afterConvert = SimpleDateFormat("yyyy/MM/dd")
}
