/*
 * Shows the splash advert and counts down before opening MainActivity. The first openScreenAdv
 * entry supplies the image, loaded over a local placeholder, and the countdown length. A Timer
 * ticks every second on a background thread and hands each tick to the main-thread handler, which
 * updates the skip label and navigates when the count reaches 1. Tapping the image or the skip
 * label sets isOperator so that later ticks do nothing, and onDestroy cancels the timer.
 */
package com.calmetra.book.ui.common.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity

import java.util.Timer
import java.util.TimerTask

/**
 * 开屏页.
 */
class AdvActivity : SimpleActivity() {

    private var isOperator = false// 标示是否已经操作过了，已操作过则不再执行定时器

    private var num = 5
    private var mTimer:Timer?=null
    private var mTimerTask:TimerTask?=null
    override fun getLayout(): Int = R.layout.activity_adv

    override fun initEventAndData() {
        findViewById<ImageView>(R.id.iv_adv).setImageResource(R.mipmap.bg_splash)
        // Requires openScreenAdv to have a first entry with intervalTime set, otherwise the !!
        // assertion throws.
        num = RuntimePool.getInstance().openScreenAdv?.get(0)?.intervalTime!!
        Glide.with(mContext).load(RuntimePool.getInstance().openScreenAdv?.get(0)?.coverImageUrl)
            .into(findViewById<ImageView>(R.id.iv_adv))

        findViewById<ImageView>(R.id.iv_adv).setOnClickListener {
            isOperator = true
            val intent = Intent(this@AdvActivity, MainActivity::class.java)
            // Unlike the skip and timeout paths, tapping the advert passes needJump and does not
            // forward this activity's extras.
            intent.putExtra("needJump",true)
            // Clearing the task leaves MainActivity alone in a new task, so back does not return
            // to the splash.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        mTimer = Timer()
        mTimerTask = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = 1
                handler.sendMessage(message)
            }
        }
        // The first tick runs immediately, and later ticks follow once a second.
        mTimer?.schedule(mTimerTask, 0, 1000)
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            isOperator = true
            val intent = Intent(this@AdvActivity, MainActivity::class.java)

            // Forwards whatever extras started this screen, so MainActivity still receives them
            // after the advert.
            if (this@AdvActivity.intent.extras != null) {
                //把主页的extra保存
                val bu = this@AdvActivity.intent.extras
                intent.putExtras(bu!!)
            }

            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        mTimer?.cancel()
        mTimerTask?.cancel()
        super.onDestroy()
    }
    /**
     * Created on the main thread, so its messages are handled there and the view updates in
     * handleMessage are allowed.
     */
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (isOperator) {
                    return
                }
                // Example with intervalTime 5: the ticks at 0 to 3 seconds show 5, 4, 3 and 2, and
                // the tick at 4 seconds finds num equal to 1 and opens MainActivity.
                if (num == 1) {
                    val intent = Intent(this@AdvActivity, MainActivity::class.java)

                    if (getIntent().extras != null) {
                        //把主页的extra保存
                        val bu = getIntent().extras
                        intent.putExtras(bu!!)
                    }

                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
                findViewById<TextView>(R.id.tv_jump).text = "跳过 $num"
                num--
            }
        }
    }


}
