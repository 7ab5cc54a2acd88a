/*
 * Inflates a spinner-and-text layout into itself and only toggles its own visibility, with no
 * window of its own. It therefore covers the page only when the host layout places it above the
 * page content.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.book.R;

/**
 * 盖在页面上的加载层：转圈和一行提示文字；显示时拦下下面的点击。
 */
public class LoadingFlowView extends FrameLayout {

    private TextView mTextTv;

    public LoadingFlowView(Context context) {
        this(context, null);
    }

    public LoadingFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated layout becomes this view's child and
        // tv_loading_text can be found on this.
        LayoutInflater.from(context).inflate(R.layout.view_loading_flow, this, true);
        mTextTv = findViewById(R.id.tv_loading_text);
        // A clickable view consumes taps while VISIBLE, which keeps controls under the layer from
        // reacting, and when GONE it takes no touches.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public void setText(String text) {
        mTextTv.setText(text);
    }
}
