/*
 * Sorts a fling by its start and end points: the larger of horizontal and vertical displacement
 * picks the axis, and more than FLIP_DISTANCE pixels picks the direction. Horizontal flings are
 * only logged, while vertical ones go to the FlingUpFlingDownListener; other callbacks only log.
 */
package com.calmetra.book.util;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 监听手势<br>
 * 监听downX与upX，判断左右移动的手势<br>
 * 监听downY与upY，判断上下移动的手势<br>
 */
public class SimpleGestureListener implements GestureDetector.OnGestureListener {
    public static final String TAG = "SimpleGestureListener";
    private FlingUpFlingDownListener mFlingUpFlingDownListener;
    // 左右滑动条件的横坐标最小差值
    public static final int FLIP_DISTANCE = 20;

    /**
     * 继承OnGestureListener 必须实现的六个方法
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets a caller that returns the detector's result from onTouchEvent keep
        // receiving move and up events, without which onFling never fires.
        Log.e(TAG, "onDown");
        // 在单指触摸屏幕时触发
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Start minus end, so moving left or up gives a positive value; e.g. down at (300, 500)
        // and up at (250, 490) gives x = 50, y = 10, a horizontal fling, and 50 > 20 makes it a
        // left swipe.
        float x = e1.getX() - e2.getX();
        float y = e1.getY() - e2.getY();

        // Equal magnitudes fall through to the vertical branch.
        if (Math.abs(x) - Math.abs(y) > 0) {       //横向
            // 当滑动的x轴横坐标大于设定常量，则判断为左右滑动
            if (x - FLIP_DISTANCE > 0) {
                Log.i(TAG, "向左滑...");
                return true;
            } else if (x + FLIP_DISTANCE < 0) {
                Log.i(TAG, "向右滑...");
                return true;
            }
        } else {
            // 当滑动的y轴横坐标大于设定常量，则判断为向上滑动
            if (y - FLIP_DISTANCE > 0) {
                Log.i(TAG, "向上滑...");
                // Called with no null check, so the listener must be set before any vertical fling
                // arrives.
                mFlingUpFlingDownListener.onFlingUp();
                return true;
            }
            // 当滑动的y轴横坐标小于设定常量，则判断为向下滑动
            else if (y + FLIP_DISTANCE < 0) {
                Log.i(TAG, "向下滑...");
                mFlingUpFlingDownListener.onFlingDown();
                return true;
            }
        }
        Log.d("TAG", e2.getX() + " " + e2.getY());
        // 此时滑动距离没到阈值，视为未触焕左右或上下手势
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {
        // 长按触摸屏超过一定时长，触发事件
        Log.e(TAG, "onLongPress");
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 在拖动之后
        Log.e(TAG, "onScroll");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // 触摸屏幕时刻，但是尚未移动，尚未放开，此时触发事件
        Log.e(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // 轻击一下屏幕后离开时触发的事件
        Log.e(TAG, "onSingleTapUp");
        return false;
    }

    public void setFlingUpFlingDownListener(FlingUpFlingDownListener flingUpFlingDownListener) {
        this.mFlingUpFlingDownListener = flingUpFlingDownListener;
    }

    public interface FlingUpFlingDownListener {
        void onFlingUp();

        void onFlingDown();
    }

}
