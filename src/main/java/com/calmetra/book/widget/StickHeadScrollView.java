/*
 * Extends NestedScrollView with a helper that sizes the pager for a sticky tab bar and a
 * pre-scroll rule for nested scrolling children, and forwards each scroll change to an optional
 * listener. resetHeight can be called once the views are attached, because it posts its work so
 * the sizes it reads come from a finished layout.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

/**
 * 吸顶滚动：头部、标签栏、ViewPager 依次排列；ViewPager 高度设为可见高度减去标签栏高度后，
 * 滚动到底时标签栏正好停在顶部。页内列表向上滑时先滚动自身，直到标签栏吸顶。
 */
public class StickHeadScrollView extends NestedScrollView {

    private ScrollViewListener mScrollViewListener;

    public StickHeadScrollView(Context context) {
        super(context);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickHeadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetHeight(View tabView, ViewPager viewPager) {
        resetHeight(tabView, viewPager, 0);
    }

    /**
     * offset 加到 ViewPager 的高度上，负值让标签栏停在顶部遮挡物（如悬浮标题栏）下方
     */
    public void resetHeight(final View tabView, final ViewPager viewPager, final int offset) {
        // Posting defers the size reads until after the pending layout pass, when getHeight no
        // longer returns 0 for views that have not yet been measured.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // Example: a 1800 px scroll view, a 120 px tab bar and offset 0 give a 1680 px
                // pager, and offset -150 gives 1530 px.
                params.height = getHeight() - tabView.getHeight() + offset;
                viewPager.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // 标签栏未吸顶时，上滑先由自身消费
        if (dy > 0 && canScrollVertically(1)) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy);
            // Only what actually scrolled is reported. For example, if 30 of a dy of 50 fit before
            // the bottom, consumed[1] is 30 and the child scrolls the remaining 20.
            consumed[1] = getScrollY() - oldScrollY;
        } else {
            // Downward swipes, and upward ones once at the bottom, go to the default handling,
            // which offers the scroll to this view's own nested-scrolling parent.
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            // Fires for every change, including those caused by the scrollBy above.
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(StickHeadScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
