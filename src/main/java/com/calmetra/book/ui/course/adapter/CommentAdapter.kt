/*
 * Binds one course comment per row with Glide: avatar, praise state, member badge, check-in tag,
 * text fields, and an optional media strip of up to three images or one video thumbnail. When the
 * list is a single item with an empty commentId, an empty-state layout replaces the comment
 * layout. Taps on the praise area and the three image slots are registered as child clicks, to be
 * handled by whatever child-click listener is set on the adapter. Every view's visibility is set
 * on each bind, so recycled holders do not keep an earlier comment's state.
 */
package com.calmetra.book.ui.course.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseCommentBean

class CommentAdapter : BaseQuickAdapter<CourseCommentBean, BaseViewHolder>(R.layout.item_comment){

    override fun convert(helper: BaseViewHolder?, item: CourseCommentBean?) {
        // Only a list of exactly one item with an empty commentId counts as empty; the rest of
        // convert still binds that item's fields into the hidden comment layout.
        if(data.size ==1 && data[0].commentId == ""){
            helper?.getView<LinearLayout>(R.id.ll_empty_view)?.visibility = View.VISIBLE
            helper?.getView<LinearLayout>(R.id.ll_comment_view)?.visibility = View.GONE
        }else{
            helper?.getView<LinearLayout>(R.id.ll_empty_view)?.visibility = View.GONE
            helper?.getView<LinearLayout>(R.id.ll_comment_view)?.visibility = View.VISIBLE
        }

        // Later lines use helper without ?. because this non-null cast only succeeds when helper
        // is present.
        Glide.with(mContext)
            .load(item?.avatar)
            .placeholder(R.mipmap.boy_head)
            .error(R.mipmap.boy_head)
            .into( helper?.getView<View>(R.id.iv_head) as ImageView)

        //设置点赞状态
        if(item?.isHaveThumbUp ==1){
            helper.getView<ImageView>(R.id.iv_praise)?.setImageResource(R.mipmap.ic_course_red_zan)
        }else{
            // Any value but 1, including a null item, picks the plain icon; the badge and the tag
            // below follow the same rule.
            helper.getView<ImageView>(R.id.iv_praise)?.setImageResource(R.mipmap.ic_course_zan)
        }
        //是否是会员
        if(item?.isMember == 1){
            helper.getView<ImageView>(R.id.iv_vip)?.visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_vip)?.visibility = View.GONE
        }
        //是否打卡
        if(item?.studentIsClock == 1){
            helper.getView<TextView>(R.id.tv_is_check).visibility = View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.tv_is_check).visibility = View.GONE
        }

        helper.getView<TextView>(R.id.tv_nickName).text = item?.nickName
        helper.getView<TextView>(R.id.tv_content).text = item?.content
        helper.getView<TextView>(R.id.tv_create_date).text = item?.createDate
        helper.getView<TextView>(R.id.tv_praise_count).text = item?.praiseCount

        // iv_image_one also serves as the video thumbnail, so a tap on a video arrives under that
        // id.
        helper.addOnClickListener(R.id.ll_praise)
        helper.addOnClickListener(R.id.iv_image_one)
        helper.addOnClickListener(R.id.iv_image_two)
        helper.addOnClickListener(R.id.iv_image_three)

        // A null or empty mediaParam hides the whole media block.
        if(item?.mediaParam.isNullOrEmpty()){
            helper.getView<LinearLayout>(R.id.layout_media).visibility = View.GONE
        }else{
            helper.getView<LinearLayout>(R.id.layout_media).visibility = View.VISIBLE
            // Reset all four views first so a recycled holder never shows media left over from an
            // earlier comment.
            helper.getView<ImageView>(R.id.iv_image_one).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_image_two).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_image_three).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_video).visibility = View.GONE
            // Type "1" means images; the when has no branch past index 2, so a list of five URLs
            // shows only the first three.
            if(item?.mediaTypeID =="1"){
                //图片
                item.mediaParam.forEachIndexed { index, _ ->
                    when(index){
                        0 -> {
                            helper.getView<ImageView>(R.id.iv_image_one).visibility = View.VISIBLE
                            Glide.with(mContext).load(item.mediaParam[index]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<View>(R.id.iv_image_one) as ImageView)
                        }
                        1 -> {
                            helper.getView<ImageView>(R.id.iv_image_two).visibility = View.VISIBLE
                            Glide.with(mContext).load(item.mediaParam[index]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<View>(R.id.iv_image_two) as ImageView)
                        }
                        2 -> {
                            helper.getView<ImageView>(R.id.iv_image_three).visibility = View.VISIBLE
                            Glide.with(mContext).load(item.mediaParam[index]).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<View>(R.id.iv_image_three) as ImageView)
                        }
                    }
                }
            }else{
                //视频
                helper.getView<ImageView>(R.id.iv_image_one).visibility = View.VISIBLE
                // Any other type is treated as video: the first URL fills iv_image_one, with the
                // iv_video overlay on top.
                helper.getView<ImageView>(R.id.iv_video).visibility = View.VISIBLE
                Glide.with(mContext).load(item?.mediaParam?.get(0)).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(helper.getView<View>(R.id.iv_image_one) as ImageView)
            }

        }
    }
}
