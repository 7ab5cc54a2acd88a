/*
 * A GridLayoutManager that passes every constructor straight to its parent and changes only one
 * answer. It reports vertical scrolling as impossible, so a RecyclerView using it does not scroll
 * vertically on its own, while horizontal scrolling follows GridLayoutManager.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Reports vertical scrolling as never possible, whatever the orientation.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
