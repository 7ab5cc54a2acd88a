/*
 * Draws a circular highlight centred on the target rectangle with the paint HighLight passes in.
 */
package com.calmetra.book.widget.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calmetra.book.widget.highlight.HighLight;

/**
 * 圆形亮区：以高亮区域中心为圆心，区域宽高各加 dx、dy 后取较大者为直径
 */
public class CircleLightShape implements HighLight.LightShape {
    private final int mDx;
    private final int mDy;

    public CircleLightShape(int dx, int dy) {
        mDx = dx;
        mDy = dy;
    }

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        // Radius is half the larger padded side: a 100x40 rect with dx 20 and dy 10 gives max(120,
        // 50) / 2 = 60.
        float radius = Math.max(rectF.width() + mDx, rectF.height() + mDy) / 2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
