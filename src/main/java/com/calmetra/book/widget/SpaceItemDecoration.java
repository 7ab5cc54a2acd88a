/*
 * Gives every item a bottom gap of vSpace and splits hSpace between neighbouring columns using the
 * item's layout position.
 */
package com.calmetra.book.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每行第一列右侧留出一半水平间距，其余列左侧留出一半水平间距，底部留出垂直间距
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int hSpace, vSpace, column;

    public SpaceItemDecoration(int hSpace, int vSpace, int column) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.column = column;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = vSpace;

        // Position modulo column picks the first column. With column 2 and hSpace 20, position 4
        // gets right 10 and position 5 gets left 10, making a 20 px gap. A column of 0 throws
        // ArithmeticException, and an odd hSpace truncates (15 gives 7 on each side).
        if (parent.getChildLayoutPosition(view) % column == 0) {
            outRect.right = hSpace / 2;
        } else {
            outRect.left = hSpace / 2;
        }
    }

}
