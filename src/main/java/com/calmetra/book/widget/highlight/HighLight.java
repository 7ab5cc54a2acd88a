/*
 * Builds a guide overlay on the activity's decor view. Callers register target views, each with a
 * hint layout, a placement callback and a shape, and then call show. Positions are captured at
 * registration in decor-relative coordinates, so targets must already be laid out, which
 * setOnLayoutCallback arranges by waiting for the next global layout. show adds one HighLightView
 * that paints a dark layer, clears each target's shape with a CLEAR paint, and holds the hint
 * layouts as children placed by their callbacks.
 */
package com.calmetra.book.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calmetra.book.widget.highlight.interfaces.HighLightInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能引导：在界面上盖一层半透明蒙层，把要介绍的 View 按形状挖亮，并在旁边放上说明布局
 */
public class HighLight {

    private final Activity mActivity;
    private final ViewGroup mAnchor;
    /**
     * Read both by show, which places the hint views, and by HighLightView.onDraw, which cuts the
     * holes. Entries are never removed, so they stay for any later show.
     */
    private final List<ViewPosInfo> mViewPosInfos = new ArrayList<>();
    private boolean mAutoRemove = true;
    /**
     * Non-null exactly while the overlay is attached, so a second show() call before remove() adds
     * nothing.
     */
    private HighLightView mHighLightView;

    public HighLight(Activity activity) {
        mActivity = activity;
        mAnchor = (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * 点击蒙层时是否移除引导
     */
    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /**
     * 界面布局完成后回调，在回调里添加高亮才能取到 View 的位置
     */
    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the callback runs once, for the next
                // layout pass only.
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayouted();
            }
        });
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        // findViewById gives null for an id that is not in the activity's views, and the overload
        // below then fails on getLocationInWindow.
        return addHighLight(mActivity.findViewById(viewId), decorLayoutId, onPosCallback, lightShape);
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        int[] anchorLocation = new int[2];
        int[] viewLocation = new int[2];
        mAnchor.getLocationInWindow(anchorLocation);
        view.getLocationInWindow(viewLocation);
        // Subtracting the decor's window position makes the rectangle relative to the overlay,
        // which fills the decor. For example, a 100 x 50 view at (40, 300) with the decor at (0,
        // 0) gives RectF(40, 300, 140, 350).
        float left = viewLocation[0] - anchorLocation[0];
        float top = viewLocation[1] - anchorLocation[1];
        ViewPosInfo info = new ViewPosInfo();
        info.rectF = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        mViewPosInfos.add(info);
        return this;
    }

    public void show() {
        if (mHighLightView != null) {
            return;
        }
        mHighLightView = new HighLightView(mActivity);
        for (ViewPosInfo info : mViewPosInfos) {
            View decor = LayoutInflater.from(mActivity).inflate(info.layoutId, mHighLightView, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The callback sets the hint's gravity and margins from the decor size and the target
            // rectangle before the view is added, so the decor must already have its size.
            info.onPosCallback.getPos(mAnchor.getWidth(), mAnchor.getHeight(), info.rectF, params);
            mHighLightView.addView(decor, params);
        }
        mHighLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoRemove) {
                    // With autoRemove(false), overlay taps are still consumed but do nothing, so
                    // the caller must call remove().
                    remove();
                }
            }
        });
        // Added last to the decor, so the overlay draws above the page and receives touches first.
        mAnchor.addView(mHighLightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 移除引导；autoRemove(false) 时由调用方移除
     */
    public void remove() {
        if (mHighLightView != null) {
            mAnchor.removeView(mHighLightView);
            // Clearing the field lets a later show() build a fresh overlay from the same
            // registered targets.
            mHighLightView = null;
        }
    }

    /**
     * 说明布局的位置：按高亮区域和蒙层大小设置 params 的 gravity 和边距
     */
    public interface OnPosCallback {
        void getPos(float parentWidth, float parentHeight, RectF rectF, FrameLayout.LayoutParams params);
    }

    /**
     * 高亮区域的形状：用 paint 在 rectF 处画出亮区
     */
    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rectF);
    }

    /**
     * Holds one target's data: its rectangle in overlay coordinates, the hint layout id, and the
     * placement and shape callbacks.
     */
    private static class ViewPosInfo {
        RectF rectF;
        int layoutId;
        OnPosCallback onPosCallback;
        LightShape lightShape;
    }

    private class HighLightView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, so drawing has to be turned back on for the
            // dark layer to appear.
            setWillNotDraw(false);
            // A separate software layer lets the CLEAR paint erase this view's own pixels, which
            // turns each shape into a see-through hole to the page.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // An alpha of 0xCC is 80% opaque black, and each shape drawn after it clears its area.
            canvas.drawColor(Color.argb(0xCC, 0, 0, 0));
            for (ViewPosInfo info : mViewPosInfos) {
                info.lightShape.shape(canvas, mPaint, info.rectF);
            }
        }
    }
}
