/*
 * Fills an item_collection_topic row with a collected discover entry's title, subtitle and
 * collection time. The ?. calls skip every update when the holder is null, and a null item writes
 * null into each text view.
 */
package com.calmetra.book.ui.mine.adapter

import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.DiscoverBean

class CollectionTopicAdapter : BaseQuickAdapter<DiscoverBean, BaseViewHolder>(R.layout.item_collection_topic) {


    override fun convert(helper: BaseViewHolder?, item: DiscoverBean?) {
        helper?.getView<TextView>(R.id.tv_title)?.text = item?.title
        helper?.getView<TextView>(R.id.tv_desc)?.text = item?.subTitle
        helper?.getView<TextView>(R.id.tv_date)?.text = item?.collectionTime
    }
}
