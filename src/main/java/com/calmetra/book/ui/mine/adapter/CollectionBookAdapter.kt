/*
 * Binds collected course entries into item_collection_book rows, loading the rounded cover with
 * Glide and filling the heat, title, grade, link and last-studied fields. As in the album list,
 * only the final data row shows the bottom spacer. Each optional field is written in both of its
 * branches, so a recycled row never keeps text or visibility from the item it showed before.
 */
package com.calmetra.book.ui.mine.adapter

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

class CollectionBookAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_collection_book) {

    private val imageOptions = RequestOptions().transform(
            RoundedCorners(SizeUtils.dp2px(5f))
    )

    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        if (helper != null) {
            if (helper.layoutPosition == data.size - 1) {
                helper.getView<View>(R.id.blank_bottom).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.blank_bottom)?.visibility = View.GONE
            }
        }
        Glide.with(mContext)
                .load(item?.coverImageUrl)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .apply(imageOptions)
                .into(helper?.getView<ImageView>(R.id.iv_photo) as ImageView)
        var temp: String
        // heatCount must be present: a null item or count throws here, before any text is set.
        val integer = item?.heatCount!!
        // Counts above ten thousand are shown in units of 10k ("w")
        temp = if (integer > 10000) {
            val num = integer / 10000f
            val str = String.format("%.2f", num)
            "${str}w"
        } else {
            integer.toString()
        }
        helper.getView<TextView>(R.id.tv_hot).text = temp
        helper.getView<TextView>(R.id.tv_title).text = item.recordCourseName
        helper.getView<TextView>(R.id.tv_grade).text = item.gradeName
        if (!item.linkText.isNullOrEmpty()) {
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_link).text = item.linkText
        } else {
            // INVISIBLE rather than GONE keeps the link area's space, so rows with and without a
            // link have the same layout.
            helper.getView<LinearLayout>(R.id.ll_link).visibility = View.INVISIBLE
        }
        if (!StringUtils.isEmpty(item.lastReadVideoName)) {
            helper.getView<TextView>(R.id.tv_last_study).text = "上次学到：" + item.lastReadVideoName
        } else {
            helper.getView<TextView>(R.id.tv_last_study).text = ""
        }
    }
}
