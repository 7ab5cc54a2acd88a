/*
 * Adapter for the item_comment_forbid row layout; its convert binds nothing, so each row shows the
 * layout as inflated and registers no child clicks.
 */
package com.calmetra.book.ui.course.adapter

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.CourseCommentBean

class CommentForbidAdapter : BaseQuickAdapter<CourseCommentBean, BaseViewHolder>(R.layout.item_comment_forbid){

    override fun convert(helper: BaseViewHolder?, item: CourseCommentBean?) {

    }
}
