/*
 * Makes SwipeRefreshLayout give up horizontal drags, so they stay with horizontally scrolling
 * children, while vertical pulls still reach the refresh logic. The down position recorded in
 * onInterceptTouchEvent is reused by every move event that follows in the same gesture.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    // 判定为滑动的最小距离
    private int mTouchSlop;
    // 之前点击的横坐标
    private float mPrevX;
    // 按下的点的坐标
    private float mDownPosX;
    private float mDownPosY;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {// 重写此方法，调整触发机制
        // 获取当前手指位置
        float currentX = ev.getX();
        float currentY = ev.getY();
        ev.getAction();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                mDownPosX = currentX;
                mDownPosY = currentY;
                mPrevX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = ev.getX() - mPrevX;
                // 如果横向位移大于mTouchSlop，认为这是横向滑动，不触发，不拦截事件
                if (Math.abs(dx) > mTouchSlop + 60) {
                    return false;
                }
                // 横向位移小于纵向位移时交给父类处理，否则不拦截事件
                else {
                    // Below that threshold, direction decides: 30px across and 20px down is not
                    // intercepted, while 10px across and 40px down goes to the parent's logic.
                    float dX = Math.abs(currentX - mDownPosX);
                    float dY = Math.abs(currentY - mDownPosY);
                    if (dX > dY) {
                        return false;
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                }

        }
        return super.onInterceptTouchEvent(ev);
    }
}
