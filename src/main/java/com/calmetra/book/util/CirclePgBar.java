/*
 * Custom view that draws a circular progress ring: a white full circle, with an arc in the primary
 * colour on top of it. The arc starts at the top and sweeps clockwise in proportion to mProgress
 * out of mMax. setProgress only stores a target. Each onDraw then moves the drawn value toward
 * that target in steps and calls invalidate, so the arc animates over several frames. onMeasure
 * derives the ring's radius and stroke from the measured width.
 */
package com.calmetra.book.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calmetra.book.R;

public class CirclePgBar extends View {
    private int mWidth;
    private int mHeight;
    private Paint mBackPaint;//背景圆弧画笔
    private Paint mFrontPaint;//前景圆弧画笔
    private RectF mRect;
    private float mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private float mRadius = DEFAULT_RADIUS;
    private static final float DEFAULT_STROKE_WIDTH = 50;
    private static final float DEFAULT_RADIUS = 200;

    /**
     * mProgress is the value currently drawn and mTargetProgress is where the animation heads;
     * both share the 0..mMax scale.
     */
    private int mProgress = 0;
    private int mTargetProgress = 0;
    private int mMax = 100;

    public CirclePgBar(Context context) {
        super(context);
        init();
    }

    public CirclePgBar(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }


    public CirclePgBar(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        init();
    }

    private void init() {
        mBackPaint = new Paint();
        mBackPaint.setColor(Color.WHITE);//背景圆用白色
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(mStrokeWidth);

        mFrontPaint = new Paint();
        mFrontPaint.setColor(getResources().getColor(R.color.colorPrimary));//前景色
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getRealSize(widthMeasureSpec);
        mHeight = getRealSize(heightMeasureSpec);
        // Integer division sets the geometry, so a width of 400 gives radius 100 and stroke 25.
        // These replace the defaults set in init.
        mRadius = mWidth / 4;
        mStrokeWidth = mRadius / 4;
        mBackPaint.setStrokeWidth(mStrokeWidth);
        mFrontPaint.setStrokeWidth(mStrokeWidth);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initRect();

        //计算旋转到哪
        float rota = (float) mProgress / mMax * 360;

        //画圆形
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mBackPaint);
        //画弧形
        canvas.drawArc(mRect, -90f, rota, false, mFrontPaint);

        // The step shrinks as the gap closes. From 0 toward 50 the first frame adds 5, then 3,
        // then 2, then 1, reaching 11. Within 10 of the target it adds only 1, so it never passes
        // the target. A target below the current value leaves the arc unchanged.
        if (mProgress < mTargetProgress) {
            if (mTargetProgress - mProgress > 30) {
                mProgress += 5;
            }
            if (mTargetProgress - mProgress > 20) {
                mProgress += 3;
            }
            if (mTargetProgress - mProgress > 10) {
                mProgress += 2;
            }
            mProgress++;
            invalidate();
        }
    }

    public int getRealSize(int measureSpec) {
        // Wrap-content size is the diameter plus one stroke. It uses the default radius and
        // stroke, so the defaults 200 and 50 give 450.
        int out = (int) (DEFAULT_RADIUS * 2 + DEFAULT_STROKE_WIDTH);
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // AT_MOST also returns the fixed size, even when the parent offers less room.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            return out;
        } else {
            return size;
        }
    }

    private void initRect() {
        // The rectangle is built only once, from the size known at the first draw.
        if (mRect == null) {
            mRect = new RectF();
            int size = (int) (mRadius * 2);
            int offset1 = (mWidth - size) / 2;
            int offset2 = (mHeight - size) / 2;
            mRect.set(offset1, offset2, offset1 + size, offset2 + size);
        }
    }

    public void setProgress(int progress) {
        // Only the target changes here; the drawn value catches up in onDraw.
        this.mTargetProgress = progress;
        invalidate();
    }
}
