/*
 * Binds DiscoverBean entries to item_good_words rows: the cover image, a praise icon chosen from
 * isPraised, praise, comment and read counts formatted by convertTenThousand, and four tappable
 * areas. The adapter holds no state of its own, so each bind fully resets every view it touches,
 * and taps are handled by whoever listens for child clicks.
 */
package com.calmetra.book.ui.discover.adapter

import android.widget.ImageView
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.app.convertTenThousand
import com.calmetra.book.model.bean.discover.DiscoverBean

class GoodWordsAdapter : BaseQuickAdapter<DiscoverBean, BaseViewHolder>(R.layout.item_good_words) {

    override fun convert(helper: BaseViewHolder?, item: DiscoverBean?) {
        // The same placeholder is used while loading and on error, so a reused row never keeps the
        // previous item's cover.
        Glide.with(mContext).load(item?.coverImageUrl).placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder).into(helper?.getView<ImageView>(R.id.iv_course) as ImageView)
        // Only an isPraised of exactly 0 picks the plain icon; any other value selects the red
        // one.
        if (item?.isPraised == 0) {
            helper.getView<ImageView>(R.id.iv_zan).setImageDrawable(mContext.getDrawable(R.mipmap.ic_course_zan))
        } else {
            helper.getView<ImageView>(R.id.iv_zan).setImageDrawable(mContext.getDrawable(R.mipmap.ic_course_red_zan))
        }
        // The praiseCount must be non-null because the !! throws otherwise, and past this point
        // Kotlin treats item as non-null, which is why the lines below use item. directly.
        helper.getView<TextView>(R.id.tv_zan_count).text = convertTenThousand(item?.praiseCount!!)
        // A zero count shows the fixed label instead of a formatted "0".
        if (item.discoverCommentCount == 0) {
            helper.getView<TextView>(R.id.tv_comment_count).text = "评论"
        } else {
            helper.getView<TextView>(R.id.tv_comment_count).text = convertTenThousand(item.discoverCommentCount)
        }
        // The read count is shown after a fixed label, and discoverHeat must be non-null.
        helper.getView<TextView>(R.id.tv_read_count).text = "阅读" + convertTenThousand(item?.discoverHeat!!)
        // These ids are reported to the adapter's child-click listener, which tells praise,
        // comment, content and share taps apart.
        helper.addOnClickListener(R.id.ll_zan)
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(R.id.ll_content)
        helper.addOnClickListener(R.id.ll_share)
    }

}
