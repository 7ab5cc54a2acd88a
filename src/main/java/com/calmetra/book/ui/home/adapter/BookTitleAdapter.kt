/*
 * Binds CourseBean rows to the item_book_title layout: a rounded cover, grade, title, a shortened
 * heat count, and a lock overlay with the on-sale date for locked courses. The constructor flag
 * decides once for the whole adapter whether the grade tag appears.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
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

class BookTitleAdapter(private val showTag: Boolean = true) : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_book_title) {

    /**
     * Built once and shared by every row, so each cover gets the same 5dp rounded-corner
     * transform.
     */
    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))

    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        // This only ever hides the tag, and showTag is fixed for the adapter, so every recycled
        // row gets the same choice.
        if (!showTag) {
            helper?.getView<TextView>(R.id.tv_grade)?.visibility = View.GONE
        }
        Glide.with(mContext).load(item?.coverImageUrl).apply(imageOptions).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper?.getView<ImageView>(R.id.iv_cover) as ImageView)
        helper.getView<TextView>(R.id.tv_grade).text = item?.gradeName
        helper.getView<TextView>(R.id.tv_title).text = item?.recordCourseName
        // Counts strictly above 10000 are shown in ten-thousands with two decimals and a "w"
        // suffix. For example, 12345 becomes "1.23w", while 10000 stays "10000".
        val hotCount = if (item?.heatCount!! > 10000) {
            val f = item.heatCount / 10000f
            "${String.format("%.2f", f)}w"
        } else {
            item.heatCount.toString()
        }
        helper.getView<TextView>(R.id.tv_hot).text = hotCount

        // 锁和 锁时间显示
        if (item.statusID == 0) {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_lock_time).visibility = View.VISIBLE
            // onSaleStartTime is parsed with the full date-time pattern, and only the date part is
            // shown.
            helper.getView<TextView>(R.id.tv_lock_time).text = afterConvert.format(beforeConvert.parse(item.onSaleStartTime))
        } else {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.GONE
        }
    }

    /**
     * Both formats are initialised at construction, before any convert call, so it does not matter
     * that they are declared below convert.
     */
    private val beforeConvert = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val afterConvert = SimpleDateFormat("yyyy/MM/dd")
}
