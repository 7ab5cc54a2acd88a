/*
 * Scrolls the whole LinearLayout to collapse a header over a list: scrollY 0 shows the full
 * header, and mMaxY hides it. onMeasure sets mMaxY. onInterceptTouchEvent uses the drag direction,
 * the current scrollY and HeaderScrollHelper.isTop to decide whether to take the gesture.
 * onTouchEvent then follows finger deltas and starts an OverScroller fling on release, which
 * computeScroll applies frame by frame. Every move goes through the overridden scrollTo, which
 * clamps it to 0..mMaxY.
 */
package com.calmetra.book.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 头部 + 列表的纵向容器：第一个子 View 是头部（按内容高度），第二个是列表（与容器等高）。
 * 上滑时先收起头部，头部收起后由列表滚动；下拉时列表到顶后再展开头部。
 */
public class HeaderScrollView extends LinearLayout {

    private final HeaderScrollHelper mHelper = new HeaderScrollHelper();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /**
     * Highest allowed scrollY; with the list as tall as the container, this equals the header
     * height.
     */
    private int mMaxY;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
        mHelper.setCurrentScrollableContainer(scrollableContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super has already measured the children; both are measured again with the container's
        // final width as EXACTLY.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int contentHeight = 0;
        View head = getChildAt(0);
        if (head != null && head.getVisibility() != GONE) {
            // 头部按内容高度，不受容器高度限制
            head.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentHeight += head.getMeasuredHeight();
        }
        View list = getChildAt(1);
        if (list != null && list.getVisibility() != GONE) {
            // The list gets exactly the container height, so it fills the view once the header has
            // scrolled off.
            list.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            contentHeight += list.getMeasuredHeight();
        }
        // A 300 px header over a 1600 px list in a 1600 px container gives 1900 - 1600 = 300; with
        // no header it is 0.
        mMaxY = Math.max(0, contentHeight - getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // Touching down stops a running fling.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Checked again on each move past the slop until it returns true, so a pull that
                // started inside a scrolled list is taken over once the list reaches its top.
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    // 上滑且头部未收起，或下拉且列表已到顶、头部未全展开：由自身滚动
                    mDragging = (dy < 0 && getScrollY() < mMaxY) || (dy > 0 && getScrollY() > 0 && mHelper.isTop());
                    // Scrolling starts from where the slop was crossed, so the header doesn't jump
                    // by the slop distance.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on demand because an intercepted gesture can arrive here with a MOVE and no
        // DOWN; released on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes y smaller, giving a positive delta that scrolls the
                // content up; scrollTo clamps the result.
                scrollBy(0, (int) (mLastY - ev.getY()));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A unit of 1000 gives pixels per second, capped at the system maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocityY) > mMinimumVelocity) {
                    // Velocity is negated because an upward finger (negative velocity) must raise
                    // scrollY; the 0..mMaxY bounds stop the fling at the header edge, so no
                    // momentum passes to the list.
                    mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the scroller's position each frame and asks for the next frame until the
            // fling ends.
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // With mMaxY 300, scrollTo(0, 450) lands at 300 and scrollTo(0, -20) lands at 0; x passes
        // through unchanged.
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }
}
