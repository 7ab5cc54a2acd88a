/*
 * Shows a grid of chosen photo paths and, while fewer than MAX_COUNT are chosen, a trailing add
 * cell. Tapping a delete icon removes that path from the caller's list in place and redraws the
 * whole grid. Tapping the add cell forwards the tap to the registered CallBack.
 */
package com.calmetra.book.ui.common.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calmetra.book.R

/**
 * 已选照片的九宫格：每张可删（直接从传入的列表里删），不满 MAX_COUNT 张时最后一格是“添加”，点它交给 CallBack。
 */
class MultiImageModifyAdapter(private val activity: Activity, private val photos: ArrayList<String>) :
    RecyclerView.Adapter<MultiImageModifyAdapter.ViewHolder>() {

    private var mCallBack: CallBack? = null

    fun setCallBack(callBack: CallBack) {
        mCallBack = callBack
    }

    /**
     * Worked count: with 2 photos there are 3 cells, the last one being the add cell; with 3
     * photos there are 3 cells and no add cell.
     */
    override fun getItemCount(): Int =
        if (photos.size < MAX_COUNT) photos.size + 1 else photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_multi_image_modify, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = holder.itemView.findViewById<ImageView>(R.id.iv_image)
        val delete = holder.itemView.findViewById<ImageView>(R.id.iv_delete)
        // Position photos.size exists only while the add cell is shown, so this branch binds the
        // add cell.
        if (position == photos.size) {
            image.setImageResource(R.mipmap.photo_blank)
            delete.visibility = View.GONE
            holder.itemView.setOnClickListener { mCallBack?.onAddClick() }
        } else {
            Glide.with(activity).load(photos[position]).into(image)
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                // adapterPosition is read at tap time rather than when bound, because earlier
                // deletions shift the items that follow.
                photos.removeAt(holder.adapterPosition)
                notifyDataSetChanged()
            }
            // Cleared because a recycled holder may still carry the add cell's listener.
            holder.itemView.setOnClickListener(null)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface CallBack {
        fun onAddClick()
    }

    companion object {
        const val MAX_COUNT = 3
    }
}
