/*
 * A single-row frame that inflates a layout into itself and exposes the tv_result text view
 * through chainable setters. Subclasses can swap the layout by overriding getLayout, as long as
 * the new layout still contains a view with id tv_result.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmetra.book.R;

/**
 * 圆角单行输入
 */

public class WrapCornerSelectView extends FrameLayout {

    protected TextView tvResult;

    public WrapCornerSelectView(@NonNull Context context) {
        this(context, null);
    }

    public WrapCornerSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapCornerSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, and the four-argument one calls
        // initView itself, so each constructor path inflates the layout exactly once.
        initView(context, attrs);
    }

    public WrapCornerSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(getLayout(), this);
        tvResult = (TextView) findViewById(R.id.tv_result);

    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized and must not depend on them.
     */
    protected int getLayout() {
        return R.layout.layout_corner_select_view;
    }

    /**
     * Returns this so calls can be chained, as setResult also does.
     */
    public WrapCornerSelectView addTextChangedListener(TextWatcher textWatcher) {
        tvResult.addTextChangedListener(textWatcher);
        return this;
    }

    public TextView getResultView() {
        return tvResult;
    }

    public WrapCornerSelectView setResult(String result) {
        tvResult.setText(result);
        return this;
    }


}
