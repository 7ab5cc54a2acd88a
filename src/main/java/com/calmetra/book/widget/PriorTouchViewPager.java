/*
 * A ViewPager that accepts only gestures that begin near its top edge.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.star.tool.util.SizeUtils;

/**
 * 只响应在顶部 availableHeight 范围内按下的触摸事件
 */

public class PriorTouchViewPager extends ViewPager {
    private int availableHeight = SizeUtils.dp2px(150);

    public PriorTouchViewPager(@NonNull Context context) {
        super(context);
    }

    public PriorTouchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getY is relative to this view. Refusing the down event means the rest of that
            // gesture is sent elsewhere, so the pager neither swipes nor passes the gesture to its
            // pages.
            if (ev.getY() > availableHeight) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
