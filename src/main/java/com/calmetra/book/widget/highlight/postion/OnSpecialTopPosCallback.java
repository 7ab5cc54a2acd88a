/*
 * Places a HighLight guide view above the highlighted rectangle by filling FrameLayout params
 * anchored to the parent's bottom-right corner.
 */
package com.calmetra.book.widget.highlight.postion;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calmetra.book.widget.highlight.HighLight;

/**
 * 说明布局放在高亮区域上方，右边与其对齐，offset 为间距
 */
public class OnSpecialTopPosCallback implements HighLight.OnPosCallback {
    private final int mOffset;

    public OnSpecialTopPosCallback(int offset) {
        mOffset = offset;
    }

    @Override
    public void getPos(float parentWidth, float parentHeight, RectF rectF, FrameLayout.LayoutParams params) {
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Gap from the rect's right edge to the parent's right edge, so both right edges line up;
        // a parent 1080 wide and rect.right 1000 give 80.
        params.rightMargin = (int) (parentWidth - rectF.right);
        // Puts the view's bottom at rect.top plus mOffset: height 1920, top 600 and offset 20 give
        // a bottom margin of 1340.
        params.bottomMargin = (int) (parentHeight - rectF.top) + mOffset;
    }
}
