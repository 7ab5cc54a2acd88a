/*
 * Places the hint using only the target's left and bottom edges, with top-left gravity and
 * margins, and ignores the parent size.
 */
package com.calmetra.book.widget.highlight.postion;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calmetra.book.widget.highlight.HighLight;

/**
 * 说明布局放在高亮区域下方，左边与其对齐，offset 为间距
 */
public class OnSpecialBottomPosCallback implements HighLight.OnPosCallback {
    private final int mOffset;

    public OnSpecialBottomPosCallback(int offset) {
        mOffset = offset;
    }

    @Override
    public void getPos(float parentWidth, float parentHeight, RectF rectF, FrameLayout.LayoutParams params) {
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = (int) rectF.left;
        // Example: a target of (40, 300, 140, 350) and an offset of 20 give a left margin of 40
        // and a top margin of 370. The int casts drop any fractions.
        params.topMargin = (int) rectF.bottom + mOffset;
    }
}
