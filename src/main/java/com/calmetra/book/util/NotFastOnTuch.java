/*
 * Touch listener that forwards any event to onTouchClickListener when more than 1000 ms have
 * passed since the last forwarded event, and resets the timer. Inside that window it calls show,
 * but only for ACTION_DOWN. It always returns false, leaving the event unconsumed.
 */
package com.calmetra.book.util;

import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public abstract class NotFastOnTuch implements View.OnTouchListener{
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    public abstract void show(String msg);
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onTouchClickListener(v,event);
        }else if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
           show("正在跳转中");
        }
        return false;
    }

    public abstract void onTouchClickListener(View v, MotionEvent event);
}
