/*
 * A frame that inflates a layout holding a tvResult text view and exposes it for showing a
 * selected value, with its hint taken from the SelectView styleable. Subclasses can override
 * getLayout to supply another layout, as long as it still contains the tvResult id.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.book.R;

public class SelectView extends FrameLayout {

    protected TextView tvResult;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * getLayout() is called from the constructor, so a subclass override runs before that
     * subclass's own fields are initialised.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayout(), this);
        tvResult = findViewById(R.id.tvResult);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectView);
            // Index 0 is the first attribute declared in the SelectView styleable; if it is absent
            // the hint becomes null.
            CharSequence text = a.getString(0);
            tvResult.setHint(text);
            a.recycle();
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public SelectView addTextChangedListener(TextWatcher watcher) {
        tvResult.addTextChangedListener(watcher);
        return this;
    }

    public TextView getResultView() {
        return tvResult;
    }

    public SelectView setResult(String result) {
        tvResult.setText(result);
        return this;
    }

    protected int getLayout() {
        return R.layout.layout_select_view;
    }
}
