/*
 * Drives an endlessly scrolling grid of avatar-and-name tiles. The item count is effectively
 * unbounded and each position wraps onto the data list. A runnable posted on the attached
 * RecyclerView scrolls it a few pixels at a fixed delay and then reposts itself. Attaching starts
 * that loop and sets the grid's span count to the line count; detaching removes the runnable and
 * drops the view reference.
 */
package com.calmetra.book.ui.course.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.model.bean.common.HeadNameBean

/**
 * 配音介绍页的跑马灯：头像加昵称的小块排成 lines 行，首尾相接地一直向左滚。
 */
class MarqueeAdapter : RecyclerView.Adapter<MarqueeAdapter.ViewHolder>() {

    private var mData: List<HeadNameBean> = emptyList()

    private var mLines = 1

    private var mRecyclerView: RecyclerView? = null

    private val mScrollRunnable = object : Runnable {
        override fun run() {
            mRecyclerView?.let {
                it.scrollBy(SCROLL_STEP, 0)
                // Reposting keeps the scroll going: SCROLL_STEP 2 px every SCROLL_DELAY 30 ms is
                // about 67 px per second.
                it.postDelayed(this, SCROLL_DELAY)
            }
        }
    }

    fun setData(data: List<HeadNameBean>, lines: Int) {
        mData = data
        // When already attached, the new line count is applied at once; otherwise
        // onAttachedToRecyclerView applies it.
        mLines = lines
        (mRecyclerView?.layoutManager as? GridLayoutManager)?.spanCount = lines
        notifyDataSetChanged()
    }

    // 首尾相接：位置对列表长度取余
    override fun getItemCount(): Int = if (mData.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dub_person, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: with 5 items, position 12 shows item 2, since 12 % 5 = 2.
        val item = mData[position % mData.size]
        holder.itemView.findViewById<ImageView>(R.id.iv_head).setImageResource(item.headImg)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.userName
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = mLines
        // The first scroll step is delayed like the rest; detaching removes this posted runnable.
        recyclerView.postDelayed(mScrollRunnable, SCROLL_DELAY)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeCallbacks(mScrollRunnable)
        // Cleared so that a run already underway finds no view and does not repost.
        mRecyclerView = null
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SCROLL_STEP = 2

        private const val SCROLL_DELAY = 30L
    }
}
