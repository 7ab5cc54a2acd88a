/*
 * Counts down a fixed duration in one-second steps and writes the remaining time as minutes and
 * seconds into an optional TextView on each tick. At zero it calls the optional mode-change
 * listener first, then posts a message to the optional Handler, so either or both can react to the
 * timeout.
 */
package com.calmetra.book.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/*
 *    计时器任务
 */
public class ReadCountDown extends CountDownTimer {
    private TextView mTextView;
    private TimeOutChangeMode mListener;

    private Context mContext;

    private Handler mHandler;

    public void setTimeOutChangeModeListener(TimeOutChangeMode listener) {
        this.mListener = listener;
    }

    /*
     *  倒数计时任务
     *  @param millisInFuture   计时毫秒数
     *  @param textView         需要改变显示的TextView
     *  @param context          上下文
     *  @param handler          处理事件
     */
    public ReadCountDown(long millisInFuture, TextView textView, Context context, Handler handler) {
        super(millisInFuture, 1000);    //每秒是1000毫秒
        this.mTextView = textView;
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Zero or negative remaining time shows as 0"; otherwise milliseconds are truncated to
        // whole seconds, e.g. 125999 ms gives 125 s, which splits into minute 2 and second 5 and
        // renders as 2'5".
        long time = 0;
        if (millisUntilFinished > 0) {
            time = millisUntilFinished / 1000;
        }

        long minute = time / 60;

        long second = time % 60;

        StringBuffer text = new StringBuffer();

        // The minute part is left out below one minute, so 45 s renders as 45" alone.
        if (minute != 0) {
            text.append(minute + "'");
        }

        text.append(second + "\"");

        if (mTextView != null) {
            mTextView.setText(text.toString());
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.changeMode();
        }
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = 5000;
            mHandler.sendMessage(message);
        }
    }

    public interface TimeOutChangeMode {
        void changeMode();
    }
}
