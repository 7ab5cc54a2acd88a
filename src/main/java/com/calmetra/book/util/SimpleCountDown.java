/*
 * Counts down a fixed duration in one-second steps without showing anything, and calls the
 * optional mode-change listener once when the time runs out.
 */
package com.calmetra.book.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class SimpleCountDown extends CountDownTimer {
    private Handler mHandler;
    private TimeOutChangeMode mListener;

    /**
     * May be set any time before the countdown ends, since onFinish reads it only at that moment.
     */
    public void setTimeOutChangeModeListener(TimeOutChangeMode listener) {
        this.mListener = listener;
    }

    /*
     *  倒数计时任务
     *  @param millisInFuture   计时毫秒数
     */
    public SimpleCountDown(long millisInFuture) {
        super(millisInFuture, 1000);    //每秒是1000毫秒
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long time = 0;
        if (millisUntilFinished > 0) {
            time = millisUntilFinished / 1000;
        }

    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.changeMode();
        }

    }

    /**
     * 切换模式
     */
    public interface TimeOutChangeMode {
        void changeMode();
    }
}
