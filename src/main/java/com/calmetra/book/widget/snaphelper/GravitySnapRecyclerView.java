/*
 * Puts a GravitySnapHelper inside a RecyclerView so callers can switch snapping, set the listener
 * and step to the next item through the view itself. Snapping stays off until
 * enableSnapping(true).
 */
package com.calmetra.book.widget.snaphelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 带 GravitySnapHelper 的 RecyclerView：停下时一项对齐到顶部。
 */
public class GravitySnapRecyclerView extends RecyclerView {

    private final GravitySnapHelper mSnapHelper = new GravitySnapHelper();

    public GravitySnapRecyclerView(Context context) {
        this(context, null);
    }

    public GravitySnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSnapping(boolean enable) {
        // Passing null removes the helper's scroll listener; the SnapListener stays set for a
        // later re-enable.
        mSnapHelper.attachToRecyclerView(enable ? this : null);
    }

    public void setSnapListener(GravitySnapHelper.SnapListener listener) {
        mSnapHelper.setSnapListener(listener);
    }

    /**
     * Does nothing while snapping is off, because the helper then holds no list.
     */
    public void snapToNextPosition(boolean smooth) {
        mSnapHelper.snapToNextPosition(smooth);
    }
}
