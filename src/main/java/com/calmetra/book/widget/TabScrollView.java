/*
 * Adds one hook to NestedScrollView: after the base handling, each scroll position change is
 * passed to the listener that was set last, if there is one.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view that reports its scroll position, so a page can follow it (tab bar, refresh).
 */
public class TabScrollView extends NestedScrollView {

    private TabScrollViewListener mTabScrollViewListener;

    public TabScrollView(Context context) {
        super(context);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabScrollViewListener(TabScrollViewListener tabScrollViewListener) {
        // Only one listener is kept, so a new one replaces the old and null stops notifications.
        mTabScrollViewListener = tabScrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mTabScrollViewListener != null) {
            // x and y are the new scroll offsets and oldx and oldy the previous ones, all in
            // pixels.
            mTabScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface TabScrollViewListener {
        void onScrollChanged(TabScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
