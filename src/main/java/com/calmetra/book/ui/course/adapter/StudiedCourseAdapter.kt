/*
 * Binds each finished course to a list row showing its cover, lesson count, title, word count and
 * completion date. The adapter reuses one set of Glide options for every row's cover.
 */
package com.calmetra.book.ui.course.adapter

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
import com.calmetra.book.util.convertYMD

class StudiedCourseAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_studied_course) {
    /**
     * Built once and shared by every row, so every cover gets the same 10dp corner radius,
     * converted to pixels for the current screen density.
     */
    private val imageOptions: RequestOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(10f)))

    override fun convert(holder: BaseViewHolder?, item: CourseBean?) {
        // Only the first item keeps the space above it
        if (holder != null && holder.layoutPosition == 0) {
            // INVISIBLE still takes up layout space, while GONE on the other rows removes the gap
            // entirely.
            holder.getView<View>(R.id.top_blank).visibility = View.INVISIBLE
        } else if (holder != null){
            holder.getView<View>(R.id.top_blank)?.visibility = View.GONE
        }


        // The placeholder shows while the image loads and again if loading fails, including when
        // the cover URL is null.
        Glide.with(mContext).load(item?.coverImageUrl)
            .apply(imageOptions)
            .placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder)
            .into(holder?.getView<ImageView>(R.id.iv_background) as ImageView)

        holder.getView<TextView>(R.id.tv_chapter).text = "共${item?.lessonCount}节"
        holder.getView<TextView>(R.id.tv_title).text = item?.recordCourseName
        holder.getView<TextView>(R.id.tv_desc).text = "共${item?.wordCount}字"
        // finishedTime is force-unwrapped, so every item bound here must carry a completion time
        // before convertYMD formats it.
        holder.getView<TextView>(R.id.tv_progress).text = "${convertYMD(item?.finishedTime!!)} 学完"
    }
}
