/*
 * Completion listener that calls onClick only when more than 1000 ms of wall-clock time have
 * passed since the last accepted completion. A sooner completion calls show with a fixed notice
 * and does not reset the timer.
 */
package com.calmetra.book.util;

import android.media.MediaPlayer;

import java.util.Calendar;

/**
 * 播放结束监听：两次回调间隔大于1000ms才执行onClick，否则提示正在跳转
 * 
 */

public abstract class NotFastMediaPlayerOnComletion implements MediaPlayer.OnCompletionListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    public abstract void show(String str);

    @Override
    public void onCompletion(MediaPlayer mp) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClick();
        }else{
            show("正在跳转中");
        }
    }
    public abstract void onClick();
}
