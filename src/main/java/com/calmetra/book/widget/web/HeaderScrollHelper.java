/*
 * Holds the scrollable view that currently sits under a header and says whether it can scroll any
 * further toward its top.
 */
package com.calmetra.book.widget.web;

import android.view.View;

/**
 * HeaderScrollView 用来判断当前可滚动的列表是否已滚到顶部
 */
public class HeaderScrollHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 没有列表或列表已在顶部时为 true，此时下拉交给 HeaderScrollView 展开头部
     */
    public boolean isTop() {
        View scrollableView = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false when no content lies above, so a list at offset 0, or
        // no container at all, counts as top.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }

    /**
     * 提供当前可滚动的 View（如 RecyclerView）
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
