/*
 * Fills an item_invite_record row with an invited person's phone number, student name and invite
 * time, exactly as the record holds them. A null holder skips all three updates, and a null item
 * writes null text.
 */
package com.calmetra.book.ui.mine.adapter

import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.user.InviteRecord

class InviteRecordAdapter : BaseQuickAdapter<InviteRecord, BaseViewHolder>(R.layout.item_invite_record) {


    override fun convert(helper: BaseViewHolder?, item: InviteRecord?) {
        helper?.getView<TextView>(R.id.tv_phone)?.text = item?.phoneNo
        helper?.getView<TextView>(R.id.tv_name)?.text = item?.studentName
        helper?.getView<TextView>(R.id.tv_invite_day)?.text = item?.inviteTime
    }
}
