/*
 * Stand-in for SlidingTabLayout of the private com.star.tool widget library (no registry serves
 * it), written from how this app calls it: a scrolling strip of tabs titled from the ViewPager's
 * page titles; a tap on a tab selects its page, and an indicator under the selected tab follows
 * the pages as they scroll. changeColor recolours the indicator and the tab texts.
 */
package com.star.tool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();
    private ViewPager mViewPager;
    private int mSelected;
    private float mOffset;
    private int mIndicatorColor = 0xFF333333;
    private int mTextUnselectColor = 0xFF999999;
    private int mTextSelectColor = 0xFF333333;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mSelected = position;
            mOffset = positionOffset;
            scrollToTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Builds one tab per page of the pager's adapter and follows the pager from now on. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mTabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(dp(12), 0, dp(12), 0);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(mPageListener);
        mOffset = 0;
        updateTabs(viewPager.getCurrentItem());
    }

    /** Recolours the indicator and the unselected and selected tab texts, with position selected. */
    public void changeColor(int position, int indicatorColor, int textUnselectColor, int textSelectColor) {
        mIndicatorColor = indicatorColor;
        mTextUnselectColor = textUnselectColor;
        mTextSelectColor = textSelectColor;
        updateTabs(position);
    }

    private void updateTabs(int selected) {
        mSelected = selected;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean isSelected = i == selected;
            tab.setTextColor(isSelected ? mTextSelectColor : mTextUnselectColor);
            tab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        scrollToTab();
        invalidate();
    }

    private void scrollToTab() {
        View tab = mTabs.getChildAt(mSelected);
        if (tab == null) {
            return;
        }
        int center = tab.getLeft() + tab.getWidth() / 2 + (int) (mOffset * tab.getWidth());
        scrollTo(Math.max(0, center - getWidth() / 2), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabs.getChildAt(mSelected);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = mTabs.getChildAt(mSelected + 1);
        if (next != null && mOffset > 0) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * mOffset;
        }
        float halfWidth = dp(8);
        float bottom = getHeight() - dp(4);
        mIndicatorRect.set(center - halfWidth, bottom - dp(3), center + halfWidth, bottom);
        mIndicatorPaint.setColor(mIndicatorColor);
        canvas.drawRoundRect(mIndicatorRect, dp(1.5f), dp(1.5f), mIndicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToTab();
    }
}
