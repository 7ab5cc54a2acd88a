/*
 * Fills each item_discover_activity row from a DiscoverBean, drawing the cover image with a
 * placeholder, the title, a like icon chosen by the praised flag, and like, comment and read
 * counts formatted by convertTenThousand. It then registers the like, comment, content and share
 * areas as child views, so taps on them reach the host's child-click handling instead of the plain
 * row click.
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

class ActivityAdapter : BaseQuickAdapter<DiscoverBean, BaseViewHolder>(R.layout.item_discover_activity) {

    override fun convert(helper: BaseViewHolder?, item: DiscoverBean?) {
        Glide.with(mContext).load(item?.coverImageUrl).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper?.getView<ImageView>(R.id.iv_image) as ImageView)
        helper.getView<TextView>(R.id.tv_title).text = item?.title
        // Only an exact 0 shows the plain icon, and every other value shows the red one.
        if (item?.isPraised == 0) {
            helper.getView<ImageView>(R.id.iv_zan).setImageDrawable(mContext.getDrawable(R.mipmap.ic_course_zan))
        } else {
            helper.getView<ImageView>(R.id.iv_zan).setImageDrawable(mContext.getDrawable(R.mipmap.ic_course_red_zan))
        }
        helper.getView<TextView>(R.id.tv_zan_count).text = convertTenThousand(item?.praiseCount!!)

        // With no comments the row shows the literal comment label instead of a formatted zero.
        if (item.discoverCommentCount == 0) {
            helper.getView<TextView>(R.id.tv_comment_count).text = "评论"
        } else {
            helper.getView<TextView>(R.id.tv_comment_count).text = convertTenThousand(item.discoverCommentCount)
        }
        helper.getView<TextView>(R.id.tv_read_count).text = "阅读" + convertTenThousand(item?.discoverHeat!!)
        // Each registered id is reported separately, so the host can tell a like tap from a share
        // tap.
        helper.addOnClickListener(R.id.ll_zan)
        helper.addOnClickListener(R.id.ll_comment)
        helper.addOnClickListener(R.id.ll_content)
        helper.addOnClickListener(R.id.ll_share)
    }
}
