/*
 * Binds each ranking row and runs one audio playback shared across all rows. Positions 1 to 3 get
 * medal images, ringed avatars and a gold score colour, while other positions show their number. A
 * single playerViewBean field records the playing position and the start, stop and time views that
 * the RankPlayerHelper singleton is handed. convert points that bean at whichever holder now shows
 * the playing position, or detaches it from a holder reused for another row. A row click builds a
 * fresh bean, binds it and plays that row's readingAloudUrl; playPosition remembers the last
 * clicked position, so clicking a playing row again stops it.
 */
package com.calmetra.book.ui.course.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.RankingData
import com.calmetra.book.widget.PlayerViewBean
import com.calmetra.book.widget.RankPlayerHelper

import de.hdodenhof.circleimageview.CircleImageView

class ReadRankAdapter : BaseQuickAdapter<RankingData, BaseViewHolder>(R.layout.item_read_rank) {

    /**
     * Only one bean exists at a time, shared by all rows; it stays null until the first click on a
     * row.
     */
    private var playerViewBean: PlayerViewBean? = null

    override fun convert(holder: BaseViewHolder?, item: RankingData?) {
        // adapterPosition is the holder's current position in the adapter, read during binding.
        // Positions 1, 2 and 3 take the gold, silver and bronze styles; 0 and everything above 3
        // fall to the numbered style, so position 5 shows the text 5.
        val adapterPosition = holder?.adapterPosition
        when (adapterPosition) {
            1 -> {
                holder!!.getView<TextView>(R.id.tv_rank)?.visibility=View.GONE
                holder.getView<ImageView>(R.id.iv_rank)?.visibility=View.VISIBLE
                holder.getView<ImageView>(R.id.iv_rank)?.setImageResource(R.mipmap.golden_medals)
                // Medal rows get a 2 dp ring converted to pixels, while numbered rows set a width
                // of 1 pixel. Each branch sets the width, the ring colour and the score colour, so
                // a recycled holder does not keep the previous row's style.
                holder.getView<CircleImageView>(R.id.iv_head)?.borderWidth =
                    SizeUtils.dp2px(2F)
                holder.getView<CircleImageView>(R.id.iv_head)?.borderColor =
                    mContext.getColor(R.color.color_medals_golden)
                holder.getView<TextView>(R.id.tv_score)?.setTextColor(mContext.getColor(R.color.color_FEC640))
            }
            2 -> {
                holder!!.getView<TextView>(R.id.tv_rank)?.visibility=View.GONE
                holder.getView<ImageView>(R.id.iv_rank)?.visibility=View.VISIBLE
                holder.getView<ImageView>(R.id.iv_rank)?.setImageResource(R.mipmap.silver_medals)
                holder.getView<CircleImageView>(R.id.iv_head)?.borderWidth =
                    SizeUtils.dp2px(2F)
                holder.getView<CircleImageView>(R.id.iv_head)?.borderColor =
                    mContext.getColor(R.color.color_medals_silver)
                holder.getView<TextView>(R.id.tv_score)?.setTextColor(mContext.getColor(R.color.color_FEC640))
            }
            3 -> {
                holder!!.getView<TextView>(R.id.tv_rank)?.visibility=View.GONE
                holder.getView<ImageView>(R.id.iv_rank)?.visibility=View.VISIBLE
                holder.getView<ImageView>(R.id.iv_rank)?.setImageResource(R.mipmap.bronze_medals)
                holder.getView<CircleImageView>(R.id.iv_head)?.borderWidth =
                    SizeUtils.dp2px(2F)
                holder.getView<CircleImageView>(R.id.iv_head)?.borderColor =
                    mContext.getColor(R.color.color_medals_bronze)
                holder.getView<TextView>(R.id.tv_score)?.setTextColor(mContext.getColor(R.color.color_FEC640))
            }
            else -> {
                // Both rank views have their visibility set here, as in the medal branches, so a
                // medal does not linger on a reused holder.
                holder?.getView<TextView>(R.id.tv_rank)?.visibility=View.VISIBLE
                holder?.getView<ImageView>(R.id.iv_rank)?.visibility=View.GONE
                holder?.getView<TextView>(R.id.tv_rank)?.text="" + holder?.adapterPosition //这种方式获取的当前条目下标而不是绑定的真实数据下标
                holder?.getView<CircleImageView>(R.id.iv_head)?.borderWidth =1
                holder?.getView<CircleImageView>(R.id.iv_head)?.borderColor =
                    mContext.getColor(R.color.grey_line_EEE)
                holder?.getView<TextView>(R.id.tv_score)?.setTextColor(mContext.getColor(R.color.text_grey_41414D))
            }

        }
        val llPlayer = holder!!.getView<LinearLayout>(R.id.ll_player)
        holder.getView<ImageView>(R.id.iv_start)?.tag = holder.adapterPosition
        //获取当前正在播放的Bean
        val currentBean = playerViewBean
        //更新播放Bean中的视图信息
        currentBean?.let {
            // When this holder shows the playing position, the bean is pointed at this holder's
            // own views, so later updates reach the visible row even after scrolling has moved it
            // to another holder.
            if (it.isPlay && it.currentPosition == holder.adapterPosition) {
                val startIv = holder.getView<ImageView>(R.id.iv_start)
                val stopIv = holder.getView<ImageView>(R.id.iv_stop)
                val audioTime = holder.getView<TextView>(R.id.tv_time)
                it.startIv = startIv
                it.stopIv = stopIv
                it.audioTime = audioTime

            } else if (it.currentPosition != holder.adapterPosition &&
                it.startIv == holder.getView<ImageView>(R.id.iv_start)) {
                // This holder now shows another row, so the bean is moved off its views.
                it.startIv = ImageView(mContext)
                it.stopIv = ImageView(mContext)
                it.audioTime = TextView(mContext)
                // After detaching, this holder's icons go back to idle, with start shown and stop
                // hidden.
                holder.getView<ImageView>(R.id.iv_start)?.visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_stop)?.visibility = View.GONE
            }
        }
        // A new listener is set on each bind. It captures this bind's holder and item, and reads
        // holder.adapterPosition at click time.
        llPlayer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //1.第一次播放，队列中没有playerViewBean
                if (playerViewBean == null) {
                    //播放 暂停 时长
                    val startIv = holder.getView<ImageView>(R.id.iv_start)
                    val stopIv = holder.getView<ImageView>(R.id.iv_stop)
                    val audioTime = holder.getView<TextView>(R.id.tv_time)
                    //2.创建PlayerViewBean并绑定视图信息
                    playerViewBean = PlayerViewBean(
                        startIv,
                        stopIv,
                        audioTime,
                        false,
                        holder.adapterPosition,
                        item?.duration
                    )
                    // The bean starts with isPlay false; this adapter only reads that flag and
                    // never sets it. The helper gets the bean, then the row's audio URL, then the
                    // play call.
                    RankPlayerHelper.getInstance().bindView(playerViewBean)
                    RankPlayerHelper.getInstance().setAudioUri(item?.readingAloudUrl)
                    RankPlayerHelper.getInstance().play()

                } else {
                    //当前条目正在播放则停止
                    if (playPosition == holder.adapterPosition && playerViewBean!!.isPlay) {
                        // The same position clicked while its bean reports playing stops playback
                        // and returns early, so playPosition stays as it is and no new bean is
                        // made.
                        RankPlayerHelper.getInstance().stop()
                        return
                    }
                    //3.isPlay==false 就是当前播放暂停 ==》重新播放
                    //3.1不是当前播放的bean，将之前播放的停止，将对应表项的bean与视图信息绑定
                    if (playerViewBean!!.isPlay) {
                        // Another row is playing, so it is stopped before its bean is replaced. A
                        // paused bean (isPlay false) skips the stop call.
                        RankPlayerHelper.getInstance().stop()
                    }
                    val startIv = holder.getView<ImageView>(R.id.iv_start)
                    val stopIv = holder.getView<ImageView>(R.id.iv_stop)
                    val audioTime = holder.getView<TextView>(R.id.tv_time)
                    // Replacing the field drops the previous row's views from it. The detach
                    // branch in convert only ever deals with the bean currently held in the field.
                    playerViewBean = PlayerViewBean(
                        startIv,
                        stopIv,
                        audioTime,
                        false,
                        holder.adapterPosition,
                        item?.duration
                    )
                    //将当前条目的三个视图与播放器绑定
                    RankPlayerHelper.getInstance().bindView(playerViewBean)
                    RankPlayerHelper.getInstance().setAudioUri(item?.readingAloudUrl)
                    RankPlayerHelper.getInstance().play()

                }
                // Clicking position 4 stores 4 here; a second click on position 4 while it reports
                // playing then takes the stop branch above.
                playPosition = holder.adapterPosition
            }
        })
        // A null item gives the text "null", because Kotlin's toString on a nullable value returns
        // that string.
        holder.getView<TextView>(R.id.tv_score)?.text = item?.score.toString()
        Glide.with(mContext).load(item?.avatar)
            .placeholder(R.mipmap.boy_head)
            .error(R.mipmap.boy_head)
            .into(holder.getView<ImageView>(R.id.iv_head))
        // Only membershipStatusID equal to 2 shows the VIP icon; any other value, or a null item,
        // hides it.
        if (item?.membershipStatusID==2){
            holder.getView<ImageView>(R.id.iv_vip)?.visibility=View.VISIBLE
        }
        else{
            holder.getView<ImageView>(R.id.iv_vip)?.visibility=View.GONE
        }
        holder.getView<TextView>(R.id.tv_username)?.text = item?.studentName
        // tv_time is set to the raw duration on every bind, the same value the bean receives as
        // its duration.
        holder.getView<TextView>(R.id.tv_time)?.text =item?.duration
    }
    /**
     * -1 marks that no row has been clicked yet, so it cannot equal a real adapter position, which
     * starts at 0.
     */
    private var playPosition=-1
    fun release() {
        // Delegates to the helper singleton that every row's playback goes through.
        RankPlayerHelper.getInstance().release()
    }

}
