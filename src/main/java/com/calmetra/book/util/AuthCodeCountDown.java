/*
 * Drives a resend countdown for a verification-code button. On each one-second tick it shows the
 * remaining whole seconds on the button, disables the button and sets the shared RuntimePool flag
 * to true. On finish, an optional listener takes over; without one, the button is re-enabled and
 * the flag cleared. In both cases a handler, if one was given, then receives a message whose what
 * is 5000.
 */
package com.calmetra.book.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.calmetra.book.app.RuntimePool;

public class AuthCodeCountDown extends CountDownTimer {
    private Button mButton;
    private Context mContext;
    private Handler mHandler;

    private TimeOutChangeMode mListener;

    public void setTimeOutChangeModeListener(TimeOutChangeMode listener) {
        this.mListener = listener;
    }

    public AuthCodeCountDown(long millisInFuture, Button textView, Context context, Handler handler) {
        super(millisInFuture, 1000);
        this.mButton = textView;
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long sec = 0;
        if (millisUntilFinished > 0) {
            // Integer division truncates, so 59800 ms left shows as "59s后重新发送".
            sec = millisUntilFinished / 1000;
        }
        if (mButton != null) {
            mButton.setText(sec + "s后重新发送");
            mButton.setEnabled(false);
            RuntimePool.Companion.getInstance().setSmsCodeInTime(true);
        }
    }

    @Override
    public void onFinish() {
        // When a listener is set, the button text, its enabled state and the RuntimePool flag are
        // all left as they are.
        if(mListener == null){
            if (mButton != null) {
                mButton.setText("重新发送");
                mButton.setEnabled(true);
                RuntimePool.Companion.getInstance().setSmsCodeInTime(false);
            }
        }else
            mListener.changeMode();
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = 5000;
            mHandler.sendMessage(msg);
        }
    }

    public interface TimeOutChangeMode {
        void changeMode();
    }
}
