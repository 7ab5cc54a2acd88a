/*
 * Draws its stored levels as evenly spaced white rounded bars and animates them by shifting which
 * level each slot shows. Each frame advances a phase and schedules the next redraw 100 ms later,
 * so the pattern moves one slot left per frame. The loop continues until stop() is called or a
 * frame is drawn while the view is not VISIBLE.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频模式下的声波：一排竖条，每条的高度是 addBody 给的 0-99（占控件高度的百分比）；
 * 显示时竖条依次起伏，stop() 后停在原样。
 */
public class VoiceWaveView extends View {

    /**
     * The delay in milliseconds between animation frames.
     */
    private static final long FRAME_DELAY = 100;

    private final List<Integer> mBodies = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Starts true, so the loop begins with the first draw, and nothing in this class sets it back
     * to true after stop().
     */
    private boolean mRunning = true;
    private int mPhase = 0;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void addBody(int body) {
        mBodies.add(body);
        invalidate();
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mBodies.size();
        if (count == 0) {
            return;
        }
        // Example: a width of 300 and 10 levels give a step of 30 and bars 15 wide, each centred
        // in its slot with 7.5 px on either side.
        float step = (float) getWidth() / count;
        float barWidth = step / 2;
        for (int i = 0; i < count; i++) {
            int body = mBodies.get((i + mPhase) % count);
            // No bar is shorter than it is wide, so a level of 0 draws a circle, and a 200 px view
            // with level 50 draws a 100 px bar.
            float barHeight = Math.max(barWidth, getHeight() * body / 100f);
            float left = i * step + (step - barWidth) / 2;
            float top = (getHeight() - barHeight) / 2;
            mRect.set(left, top, left + barWidth, top + barHeight);
            canvas.drawRoundRect(mRect, barWidth / 2, barWidth / 2, mPaint);
        }
        if (mRunning && getVisibility() == VISIBLE) {
            // Taking the modulo by count keeps mPhase a valid index, even as the list grows.
            mPhase = (mPhase + 1) % count;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
