/*
 * Binds each collected album entry into an item_collection_album row. The cover loads through
 * Glide with rounded corners and a shared placeholder and error image. The title, recommendation
 * words and book count fill the text views. Only the last row of the data list shows a bottom
 * spacer, and every other row hides it, so the list ends with extra space.
 */
package com.calmetra.book.ui.mine.adapter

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
import com.calmetra.book.model.bean.course.CourseCollectionBean

class CollectionAlbumAdapter : BaseQuickAdapter<CourseCollectionBean, BaseViewHolder>(R.layout.item_collection_album) {

    /**
     * Built once per adapter and reused for every row; the 5dp corner radius is converted to
     * pixels when the adapter is constructed.
     */
    private val imageOptions = RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(5f)))

    override fun convert(helper: BaseViewHolder?, item: CourseCollectionBean?) {
        if (helper != null) {
            if (helper.layoutPosition == data.size - 1) {
                helper.getView<View>(R.id.blank_bottom).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.blank_bottom)?.visibility = View.GONE
            }
        }
        Glide.with(mContext)
                .load(item?.booksCoverImageUrl)
                .apply(imageOptions)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .into(helper?.getView<ImageView>(R.id.iv_photo) as ImageView)
        helper.getView<TextView>(R.id.tv_title).text = item?.recordCourseBooksName
        helper.getView<TextView>(R.id.tv_desc).text = item?.bookRecommendWords
        helper.getView<TextView>(R.id.tv_count).text ="共${item?.bookCount}本"
    }
}
