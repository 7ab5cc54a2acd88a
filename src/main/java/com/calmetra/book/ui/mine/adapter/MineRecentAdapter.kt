/*
 * Binds recent course covers into a row of items, adds blank spacer views at the list edges, and
 * loads each cover through Glide with 5dp rounded corners and a placeholder image.
 */
package com.calmetra.book.ui.mine.adapter

import android.view.View
import android.widget.ImageView
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseBean

/**
 * Description: 我的模块-最近课程列表适配器
 */
class MineRecentAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_mine_recent) {

    /**
     * Glide加载图片options
     */
    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))

    /**
     * Each edge is decided from layoutPosition against the adapter's current data, so a change in
     * list size only shows on rows that are bound again.
     */
    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        // 添加左侧空白
        if (helper?.layoutPosition == 0) {
            helper.getView<View>(R.id.blank_left).visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.blank_left)?.visibility = View.GONE
        }
        // 添加右侧空白（最后一项，且不等于15）
        if (helper?.layoutPosition == data.size - 1 && data.size != 15) {
            // With 4 items, only position 3 shows the right blank. A list of exactly 15 items
            // shows it on no row.
            helper.getView<View>(R.id.blank_right).visibility = View.VISIBLE
        } else {
            helper?.getView<View>(R.id.blank_right)?.visibility = View.GONE
        }
        // 加载图片
        Glide.with(mContext)
                .load(item?.coverImageUrl)
                .apply(imageOptions)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .into(helper!!.getView<ImageView>(R.id.iv_recent))
    }
}
