/*
 * Inflates one bottom-navigation cell and keeps handles to its title, count badge and dot so the
 * host can update each one. The title comes from the first attribute of the NavigationItem
 * styleable, and selection state recolours the title through the overridden setSelected.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.book.R;

/**
 * 底部导航的一项：标题（android:text）、新消息数和小红点；选中时标题变为主色
 */
public class NavigationItem extends FrameLayout {

    private TextView mTitleTv;
    private TextView mCountTv;
    private View mDotView;

    public NavigationItem(Context context) {
        this(context, null);
    }

    public NavigationItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_navigation_item, this);
        mTitleTv = findViewById(R.id.tv_title);
        mCountTv = findViewById(R.id.tv_count);
        mDotView = findViewById(R.id.view_dot);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem);
            // Index 0 is the first attribute declared in the NavigationItem styleable, and
            // getString gives null when it is absent, which leaves the title empty.
            mTitleTv.setText(a.getString(0));
            // The TypedArray is recycled as soon as the one value is read, so it must not be used
            // after this line.
            a.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Context.getColor needs API 23 or later. The base call keeps the view's selected state in
        // sync, so selector drawables in the layout follow too.
        mTitleTv.setTextColor(getContext().getColor(selected ? R.color.colorPrimary : R.color.text_grey_A1A1B3));
    }

    /**
     * 新消息数，0 时隐藏
     */
    public void setNewCount(int count) {
        // Negative counts are treated like 0 and hide the badge, and any positive count shows it.
        mCountTv.setVisibility(count > 0 ? VISIBLE : GONE);
        mCountTv.setText(String.valueOf(count));
    }

    public void setDotVisible(boolean visible) {
        mDotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
