/*
 * Binds CourseBean rows to item_history_course, showing cover, heat count, title and grade, then
 * either the linked-book row or a placeholder text, the last studied video, and one time line. The
 * time line prefers the labelled collection time, falls back to the unlabelled last-read time, and
 * is otherwise cleared. Every branch writes its views, so a recycled row never keeps another
 * course's text or visibility.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseBean

class HistoryCourseAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_history_course) {

    /**
     * Shared 5dp rounded-corner transform applied to every cover after the placeholder and error
     * images are set.
     */
    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))

    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        Glide.with(mContext).load(item?.coverImageUrl).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).apply(imageOptions).into(helper?.getView<ImageView>(R.id.iv_cover) as ImageView)
        // Above 10000 the count is shown in ten-thousands with two decimals and "w", so 150000
        // becomes "15.00w". Exactly 10000 stays "10000".
        val hotCount = if (item?.heatCount!! > 10000) {
            val f = item.heatCount / 10000f
            "${String.format("%.2f", f)}w"
        } else {
            item.heatCount.toString()
        }
        helper.getView<TextView>(R.id.tv_hot).text = hotCount
        helper.getView<TextView>(R.id.tv_title).text = item.recordCourseName
        helper.getView<TextView>(R.id.tv_grade).text = item.gradeName
        // The link row and tv_link_holder are swapped so that exactly one of them is visible. GONE
        // lets the other one take the freed space.
        if (item.linkText.isNullOrEmpty()) {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_link_holder).visibility = View.VISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_link).text = item.linkText
            helper.getView<TextView>(R.id.tv_link_holder).visibility = View.GONE
        }
        // With an empty lastReadVideoName the view text is cleared.
        if (!StringUtils.isEmpty(item.lastReadVideoName)) {
            helper.getView<TextView>(R.id.tv_last_study).text = "上次学到：${item.lastReadVideoName}"
        } else {
            helper.getView<TextView>(R.id.tv_last_study).text = ""
        }
        // When both times are set, only the collection time is shown, with its label. lastReadTime
        // is shown as the raw string, without a label.
        if (!StringUtils.isEmpty(item.collectionTime)) {
            helper.getView<TextView>(R.id.tv_read_time).text = "收藏时间：${item.collectionTime}"
        } else if (!StringUtils.isEmpty(item.lastReadTime)) {
            helper.getView<TextView>(R.id.tv_read_time).text = item.lastReadTime
        } else {
            // Cleared so that a recycled row does not keep an earlier course's time.
            helper.getView<TextView>(R.id.tv_read_time).text = ""
        }
    }
}
