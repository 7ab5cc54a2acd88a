/*
 * Binds each dubbing segment to a row showing its role, line text, duration and its position out
 * of the total. The current segment gets coloured icons, and its line is full once it has a
 * recording. Other segments are greyed out with an empty line. Clicks on three child views are
 * registered with the adapter so the host handles them.
 */
package com.calmetra.book.ui.common.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.DetailPartBean

class VideoDubPartAdapter : BaseQuickAdapter<DetailPartBean, BaseViewHolder>(R.layout.item_video_dub) {

    override fun convert(helper: BaseViewHolder, item: DetailPartBean?) {
        // On the first row view_top is hidden, and every later row shows it again.
        if (helper.layoutPosition == 0) {
            helper.getView<View>(R.id.view_top).visibility = View.GONE
        } else {
            helper.getView<View>(R.id.view_top)?.visibility = View.VISIBLE
        }
        // The label is the position plus one over the list size, so the third of five rows reads
        // "3/5".
        helper.getView<TextView>(R.id.tv_index)?.setText((helper.adapterPosition + 1).toString() + "/" + data.size)
        (helper.getView<View>(R.id.tv_username) as TextView).setText(item?.dubRole)
        (helper.getView<View>(R.id.tv_content) as TextView).setText(item?.dubContent)
        (helper.getView<View>(R.id.tv_duration) as TextView).setText((item?.durationEnd?.toFloat()!! - item?.durationStart?.toFloat()!!).toInt().toString() + "s")

        // The play-record button appears only when the segment has a non-empty recordPath.
        if (item?.recordPath.isNullOrEmpty()) {
            (helper.getView<View>(R.id.iv_play_record) as ImageView).visibility = View.GONE
        } else {
            (helper.getView<View>(R.id.iv_play_record) as ImageView).visibility = View.VISIBLE
        }
        // Only the current item can show a full line, and only when it has a recording; every
        // other case sets the line back to 0.
        if (item?.isCurrentItem == true) {
            if (item?.recordPath.isNullOrEmpty()) {
                (helper.getView<View>(R.id.pb_line) as ProgressBar).progress = 0
            } else {
                (helper.getView<View>(R.id.pb_line) as ProgressBar).progress = 100
            }
            helper.getView<ImageView>(R.id.iv_play_record).setImageResource(R.mipmap.ic_dub_record_play)
            helper.getView<ImageView>(R.id.iv_start_record).setImageResource(R.mipmap.ic_dub_record)
        } else {
            (helper.getView<View>(R.id.pb_line) as ProgressBar).progress = 0
            helper.getView<ImageView>(R.id.iv_play_record).setImageResource(R.mipmap.ic_dub_record_play_grey)
            helper.getView<ImageView>(R.id.iv_start_record).setImageResource(R.mipmap.ic_dub_record_grey)

        }
        // These ids are registered for child-click callbacks, so the handling lives outside this
        // adapter.
        helper.addOnClickListener(R.id.ll_play_video)
        helper.addOnClickListener(R.id.iv_play_record)
        helper.addOnClickListener(R.id.iv_start_record)

    }
}
