/*
 * Lists TestBean items in rows inflated from item_dub_person through the shared quick adapter
 * base.
 */
package com.calmetra.book.ui.course.adapter

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.common.TestBean

class DubPersonAdapter :BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_dub_person){


    override fun convert(holder: BaseViewHolder?, item: TestBean?) {

    }
}
