/*
 * Renders a month-grouped course list with two layouts: item_course_month_head for header entries
 * and item_common_course for course entries. convertHead turns the month number in header into
 * Chinese and English labels, then colors the row by isCurrent. convert fills the cover, heat
 * count, texts, link, up to two tags and a lock overlay. Every bind resets the visibility it
 * controls, since rows are recycled.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseSectionQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import java.text.SimpleDateFormat

/**
 * The adapter starts with an empty list.
 */
class MonthCourseAdapter : BaseSectionQuickAdapter<MonthCourse, BaseViewHolder>(
    R.layout.item_common_course, R.layout.item_course_month_head, ArrayList()
) {
    private val imageOptions =
        RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))
    /**
     * beforeConvert reads onSaleStartTime including its time of day; afterConvert prints only the
     * date, with slashes.
     */
    private val beforeConvert = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val afterConvert = SimpleDateFormat("yyyy/MM/dd")
    /**
     * Keys are month numbers 1 to 12, looked up with header.toInt(). "3" maps to "MAR", and a
     * number outside the keys sets null text on tv_month_en.
     */
    private val map = mapOf(
        1 to "JAN",
        2 to "FEB",
        3 to "MAR",
        4 to "APR",
        5 to "MAY",
        6 to "JUN",
        7 to "JUL",
        8 to "AUG",
        9 to "SEPT",
        10 to "OCT",
        11 to "NOV",
        12 to "DEC"
    )

    override fun convertHead(helper: BaseViewHolder?, item: MonthCourse?) {
        // Only the header at adapter position 0 drops the top spacer entirely (GONE). Later
        // headers keep its space but leave it undrawn (INVISIBLE).
        if (helper?.adapterPosition == 0) {
            helper?.getView<View>(R.id.top_blank)?.visibility = View.GONE
        } else {
            helper?.getView<View>(R.id.top_blank)?.visibility = View.INVISIBLE
        }
        helper?.getView<TextView>(R.id.tv_month_ch)?.text = item?.header + "月"
        helper?.getView<TextView>(R.id.tv_month_en)?.text = map[item?.header?.toInt()]
        // The current month gets main-color dashes and colorPrimary on the Chinese label. Other
        // months get grey dashes and grey text colors on both labels.
        if (item?.isCurrent!!) {
            helper?.getView<View>(R.id.left_dash)?.setBackgroundResource(R.drawable.shape_main_color_dash)
            helper?.getView<View>(R.id.right_dash)?.setBackgroundResource(R.drawable.shape_main_color_dash)
            helper?.getView<TextView>(R.id.tv_month_en)?.setTextColor(0x1FFE7E00)
            helper?.getView<TextView>(R.id.tv_month_ch)?.setTextColor(mContext.getColor(R.color.colorPrimary))
        } else {
            helper?.getView<View>(R.id.left_dash)?.setBackgroundResource(R.drawable.shape_grey_dash)
            helper?.getView<View>(R.id.right_dash)?.setBackgroundResource(R.drawable.shape_grey_dash)
            helper?.getView<TextView>(R.id.tv_month_en)
                ?.setTextColor(mContext.getColor(R.color.grey_33_DDD))
            helper?.getView<TextView>(R.id.tv_month_ch)
                ?.setTextColor(mContext.getColor(R.color.grey_line_DDD))
        }
    }

    override fun convert(helper: BaseViewHolder?, item: MonthCourse?) {
        // data includes header entries, so this is the last row overall. With one header and three
        // courses, only position 3 shows the bottom spacer.
        if (helper?.adapterPosition == data.size - 1) {
            helper?.getView<View>(R.id.blank_bottom)?.visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.blank_bottom)?.visibility = View.GONE
        }
        Glide.with(mContext)
            .load(item?.t?.coverImageUrl)
            .placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder)
            .apply(imageOptions)
            .into(helper?.getView(R.id.iv_cover) as ImageView)
        // Counts above 10000 are shown in units of ten thousand with a "w" suffix
        var hotString =
            if (item?.t?.heatCount!! > 10000) String.format(
                "%.2f", item.t!!.heatCount.toFloat() / 10000
            ) + "w" else item.t?.heatCount.toString()
        helper.getView<TextView>(R.id.tv_grade).visibility = View.GONE
        // A heatCount of 12345 shows "1.23w". Exactly 10000 shows "10000", because only counts
        // strictly above it are scaled.
        helper.getView<TextView>(R.id.tv_hot).text = hotString
        helper.getView<TextView>(R.id.tv_title).text = item.t?.recordCourseName
        helper.getView<TextView>(R.id.tv_desc).text = item.t?.recommendWordArt

        // A null or empty linkText leaves ll_link INVISIBLE, which still takes up its space in the
        // layout.
        if (item.t?.linkText.isNullOrEmpty()) {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.INVISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_link).text = item.t?.linkText
        }
        // All three tags are hidden first. The loop below only ever reveals tv_tag1 and tv_tag2,
        // so tv_tag3 stays hidden on every row.
        helper.getView<TextView>(R.id.tv_tag1).visibility = View.INVISIBLE
        helper.getView<TextView>(R.id.tv_tag2).visibility = View.INVISIBLE
        helper.getView<TextView>(R.id.tv_tag3).visibility = View.INVISIBLE

        // Tags after the second are skipped, so [A, B, C] shows A and B.
        if (item.t?.recordCourseTagNameList!!.isNotEmpty()) {
            var index = 0
            item.t?.recordCourseTagNameList!!.forEach {
                if (index == 0) {
                    helper.getView<TextView>(R.id.tv_tag1).text = it
                    helper.getView<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                } else if (index == 1) {
                    helper.getView<TextView>(R.id.tv_tag2).text = it
                    helper.getView<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                }
                index++
            }
        }
        // statusID 0 shows the lock overlay with the start date in yyyy/MM/dd form, with the time
        // part dropped. Any other status hides rl_lock.
        if (item.t?.statusID == 0) {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_lock_time).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_lock_time).text =
                afterConvert.format(beforeConvert.parse(item.t!!.onSaleStartTime))
        } else {
            helper.getView<RelativeLayout>(R.id.rl_lock).visibility = View.GONE
        }

    }
}
