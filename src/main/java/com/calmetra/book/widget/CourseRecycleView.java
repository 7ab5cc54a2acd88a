/*
 * A RecyclerView that, while checking is on through setCheck(true), watches drags and calls an
 * OnFlingDownListener once the finger has moved more than 10 px up from where it went down. That
 * move event is swallowed, so the list does not scroll for it. With checking off it behaves as a
 * plain RecyclerView.
 */
package com.calmetra.book.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CourseRecycleView extends RecyclerView {

    /**
     * 是否检测上滑
     */
    private boolean isCheck = false;
    private int downY;
    private OnFlingDownListener mOnFlingDownListener;

    public CourseRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //向上滑动时回调onFlingDown
        if (isCheck) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //刚按下记住按下时候的位置
                    downY = (int) e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //手指移动时候移动的长度,正数为正常下滑，负数为上滑
                    int moveY = (int) e.getRawY() - downY;
                    // For example, going down at 500 and moving to 488 gives -12, which fires.
                    // downY is not reset, so every later move event beyond the threshold fires
                    // again.
                    if (moveY < -10) {
                        mOnFlingDownListener.onFlingDown();
                        return false;//不继续处理，RecycleView不滑动
                    }

                    break;
            }
        }

        return super.onTouchEvent(e);
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setOnFlingDownListener(OnFlingDownListener onFlingDownListener) {
        mOnFlingDownListener = onFlingDownListener;
    }

    interface OnFlingDownListener {
        void onFlingDown();
    }
}
