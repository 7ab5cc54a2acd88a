/*
 * Click listener that passes only the first click it ever receives to onClickListener. Every later
 * click is counted and ignored.
 */
package com.calmetra.book.util;

import android.view.View;

public abstract class NotFastOnClick implements View.OnClickListener{
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private int click = 0;
    @Override
    public void onClick(View v) {
        click++;
        if (click == 1){
            onClickListener(v);
        }
    }
    public abstract void onClickListener(View v);
}
