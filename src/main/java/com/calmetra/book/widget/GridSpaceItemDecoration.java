/*
 * Spaces a grid of mSpanCount columns by splitting the column gap so that every column gives up
 * the same total width, and adds the row gap above every row except the first. The column is the
 * position modulo the span count, which assumes each item takes exactly one span.
 */
package com.calmetra.book.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;

    private int mRowSpacing;

    private int mColumnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = rowSpacing;
        this.mColumnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 获取子 View 布局相关的索引值
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;

        // 利用公式推算出左右的间距
        // 公式：
        // 1. column * (mColumnSpacing / mSpanCount)
        // 2. mColumnSpacing - (column + 1) * (mColumnSpacing / mSpanCount)
        outRect.left = column * mColumnSpacing / mSpanCount;
        // Example: span 3 and spacing 30 give column 0 left 0 right 20, column 1 left 10 right 10,
        // column 2 left 20 right 0. Each column loses 20 in total, and each gap between neighbours
        // is 20+10 or 10+20, so 30.
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;
        // Positions below mSpanCount form the first row, so they get no top gap.
        if (position >= mSpanCount) {
            // 不是第一行，才有上间距
            outRect.top = mRowSpacing;
        }
    }

}
