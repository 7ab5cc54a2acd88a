/*
 * Binds course entries into item_home_other rows: a rounded cover loaded through Glide, the lesson
 * count, the course name and up to two tag labels. Both tag views are hidden at the start of every
 * bind, so a reused row never keeps tags from the course it showed before.
 */
package com.calmetra.book.ui.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.widget.GlideRoundTransform

class HomeOtherAdapter :
    BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_home_other) {
    /**
     * Built once and shared by every bind, applying GlideRoundTransform with argument 10 to each
     * cover.
     */
    private val imageOptions =
        RequestOptions().transform(GlideRoundTransform(10))

    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        Glide.with(mContext)
            .load(item?.coverImageUrl)
            .apply(imageOptions)
            .placeholder(R.mipmap.pic_place_holder)
            .error(R.mipmap.pic_place_holder)
            .into(helper?.getView(R.id.img) as ImageView)
        // A lessonCount of 12 reads "共12节"; a null item gives "共null节".
        helper.getView<TextView>(R.id.tv_chapter).text = "共${item?.lessonCount}节"
        helper.getView<TextView>(R.id.tv_title).text = item?.recordCourseName
        helper.getView<TextView>(R.id.tv_category).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_category1).visibility = View.GONE
        item?.recordCourseTagNameList?.let {
            var index = 0
            // Only the first two tags are shown. Index 0 fills tv_category, index 1 fills
            // tv_category1, and later tags are counted but ignored, so [A, B, C] shows A and B.
            it.forEach {
                if (index == 0) {
                    helper.getView<TextView>(R.id.tv_category).text = it
                    helper.getView<TextView>(R.id.tv_category).visibility = View.VISIBLE

                } else if (index == 1) {
                    helper.getView<TextView>(R.id.tv_category1).text = it
                    helper.getView<TextView>(R.id.tv_category1).visibility = View.VISIBLE
                }
                index++
            }
        }
    }
}
