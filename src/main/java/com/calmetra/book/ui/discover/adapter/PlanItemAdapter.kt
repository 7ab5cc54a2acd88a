/*
 * Binds each PlanItem into a row of item_plan_item. The row shows an icon chosen by typeID, the
 * task name, and a right-hand button. The button's label depends on typeID and status, and its
 * colors depend on the constructor flag isLock and on status. The divider under the last row is
 * hidden. Taps on the button are registered as child clicks, so the host list's child-click
 * listener receives them together with the row position.
 */
package com.calmetra.book.ui.discover.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.discover.PlanItem

/**
 * When isLock is true, every row's button gets the grey style whatever its status, but the label
 * still follows status and typeID.
 */
class PlanItemAdapter(private val isLock: Boolean = false) :
    BaseQuickAdapter<PlanItem, BaseViewHolder>(R.layout.item_plan_item) {
    override fun convert(helper: BaseViewHolder?, item: PlanItem?) {
        // The last row is found by comparing layoutPosition with data.size - 1; with 5 items, only
        // position 4 hides view_line. The else branch resets visibility because a recycled holder
        // keeps whatever visibility it had before.
        if (helper?.layoutPosition == data.size - 1) {
            helper.getView<View>(R.id.view_line).visibility = View.GONE
        } else {
            helper?.getView<View>(R.id.view_line)?.visibility = View.VISIBLE
        }

        // Only typeIDs 1, 2, 3 and 99 set an icon; any other value leaves the image the recycled
        // holder last showed.
        when (item?.typeID) {
            1 -> {
                helper?.getView<ImageView>(R.id.iv_icon)?.setImageResource(R.mipmap.ic_plan_item_video)
            }
            2 -> {
                helper?.getView<ImageView>(R.id.iv_icon)?.setImageResource(R.mipmap.ic_plan_item_exercise)
            }
            3 -> {
                helper?.getView<ImageView>(R.id.iv_icon)?.setImageResource(R.mipmap.ic_plan_item_check)
            }
            99 -> {
                helper?.getView<ImageView>(R.id.iv_icon)?.setImageResource(R.mipmap.ic_plan_item_report)
            }
        }

        helper?.getView<TextView>(R.id.tv_title)?.setText(item?.taskName)

        // Status 0 gives "去完成" for types 1 to 3, and any other status gives "已完成". Type 99 shows
        // "查看" in both branches, so its label never changes with status. An unknown typeID leaves
        // the previous text in place.
        if (item?.status == 0) {
            when (item.typeID) {
                1 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("去完成")
                }
                2 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("去完成")
                }
                3 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("去完成")
                }
                99 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("查看")
                }
            }
        } else {
            when (item?.typeID) {
                1 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("已完成")
                }
                2 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("已完成")
                }
                3 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("已完成")
                }
                99 -> {
                    helper?.getView<TextView>(R.id.tv_right_text)?.setText("查看")
                }
            }
        }

        // There are three styles: locked is grey; unlocked with status 0 is a filled primary
        // background with white text; any other unlocked status is a primary border with
        // primary-colored text. Both unlocked styles use the white arrow.
        if (isLock) {
            helper?.getView<LinearLayout>(R.id.ll_right_btn)?.background =
                mContext.getDrawable(R.drawable.shape_f1f0f3_radius_13)
            helper?.getView<TextView>(R.id.tv_right_text)?.setTextColor(mContext.getColor(R.color.text_grey_A1A1B3))
            helper?.getView<ImageView>(R.id.iv_right)?.setImageDrawable(mContext.getDrawable(R.mipmap.ic_right_arrow_grey))
        } else {
            if (item?.status == 0) {
                helper?.getView<LinearLayout>(R.id.ll_right_btn)?.background =
                    mContext.getDrawable(R.drawable.shape_primary_radius_13)
                helper?.getView<TextView>(R.id.tv_right_text)?.setTextColor(mContext.getColor(R.color.white))
                helper?.getView<ImageView>(R.id.iv_right)?.setImageDrawable(mContext.getDrawable(R.mipmap.ic_right_arrow_white))
            } else {
                helper?.getView<LinearLayout>(R.id.ll_right_btn)?.background =
                    mContext.getDrawable(R.drawable.shape_primary_border_radius_13)
                helper?.getView<TextView>(R.id.tv_right_text)
                    ?.setTextColor(mContext.getColor(R.color.colorPrimary))
                helper?.getView<ImageView>(R.id.iv_right)?.setImageDrawable(mContext.getDrawable(R.mipmap.ic_right_arrow_white))
            }
        }

        // ll_right_btn is registered on every bind, so the adapter's child-click listener fires
        // for it on each row.
        helper?.addOnClickListener(R.id.ll_right_btn)
    }


}
