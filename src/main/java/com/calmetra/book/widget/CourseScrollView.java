/*
 * Collapses and expands a video header above a course list by animating a holder view's "progress"
 * property between 0 and a 16:9 height minus 53 dp. setRelativeView must run before any touch
 * arrives, because both touch overrides dereference the player and inner list it stores. Drags
 * while the player is paused, the inner list's fling-down callback, taps on the centre button and
 * play() all route through expandTopBar and closeTopBar. Those two methods share isClose and
 * isAnimation, so only one animator runs at a time and calls made during an animation or in the
 * wrong state are ignored.
 */
package com.calmetra.book.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.star.tool.util.ScreenUtils;
import com.star.tool.util.SizeUtils;
import com.calmetra.book.R;

public class CourseScrollView extends NestedScrollView {

    private AliyunVodPlayerView mVideoView;

    private ViewHolder mViewHolder;

    private ViewGroup mTopViewGroup;

    private CourseRecycleView mInnerRv;

    private ImageView mTopLeftBlackIv, mTopLeftWhiteIv;

    private LinearLayout mCenterLayout;

    /**
     * True from the moment an animator is built until its onAnimationEnd, so a second expand or
     * collapse cannot start mid-animation.
     */
    private boolean isAnimation = false;

    /**
     * Changed only in onAnimationEnd, so it holds the last completed state, not the state being
     * animated towards.
     */
    private boolean isClose = false;

    private View mViewLine, mViewShadow;

    private RelativeLayout mTopBar;

    /**
     * Raw screen Y of the last ACTION_DOWN. Raw coordinates keep the drag origin independent of
     * this view's own scroll offset.
     */
    private int downY;

    public CourseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bar, icons, centre button and holder are looked up by id inside topViewGroup, so those
     * ids must exist there. line is shown while expanded and view while collapsed.
     */
    public void setRelativeView(ViewGroup topViewGroup, AliyunVodPlayerView videoView, CourseRecycleView recyclerView, View line, View view) {
        this.mTopViewGroup = topViewGroup;
        mTopBar = topViewGroup.findViewById(R.id.bottom_view);
        mTopLeftWhiteIv = mTopViewGroup.findViewById(R.id.iv_left_white);
        mTopLeftBlackIv = mTopViewGroup.findViewById(R.id.iv_left_black);
        mCenterLayout = mTopViewGroup.findViewById(R.id.ll_btn);
        mViewLine = line;
        mViewShadow = view;
        mCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The centre button is visible only while collapsed; tapping it expands the header
                // and starts playback.
                expandTopBar();
                videoView.start();
            }
        });
        mViewHolder = mTopViewGroup.findViewById(R.id.view_holder);
        mVideoView = videoView;
        mInnerRv = recyclerView;
        // A fling-down reported by the inner list collapses the header.
        mInnerRv.setOnFlingDownListener(new CourseRecycleView.OnFlingDownListener() {
            @Override
            public void onFlingDown() {
                closeTopBar();
            }
        });
    }

    /**
     * 视频停上播放时才会执行自滑动回收顶部视频功能，内部滑动列表需要监听滑动速度
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVideoView.isPause()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawY = (int) ev.getRawY();
                    // Example: down at 400 and a move to 415 gives +15, so if the view is scrolled
                    // to the top and collapsed it expands. Returning true consumes the move so
                    // nothing scrolls, and later moves keep hitting the same branch until isClose
                    // flips; they are absorbed by the isAnimation guard. A move up by more than 10
                    // px while expanded collapses instead, and moves within ±10 px scroll
                    // normally.
                    if (rawY - downY > 10 && getScrollY() < 5 && isClose) {
                        expandTopBar();
                        return true;
                    } else if (rawY - downY < -10 && !isClose) {
                        closeTopBar();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void expandTopBar() {
        if (!isClose) {
            return;
        }
        if (!isAnimation) {
            isAnimation = true;
            // Example: a 1080 px wide screen at density 3 gives 1080*9/16 = 607 (integer division)
            // minus 159, so 448. The holder must expose setProgress(int) for ObjectAnimator to
            // drive it. Collapse runs the same range in reverse.
            ObjectAnimator animator = ObjectAnimator.ofInt(mViewHolder, "progress", new int[]{0, ScreenUtils.getScreenWidth() * 9 / 16 - SizeUtils.dp2px(53)});
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    // On expand, the bar turns transparent with the white back icon at the start,
                    // so the video shows through while the header grows. Collapse restyles the bar
                    // only when its animation ends.
                    mTopViewGroup.setBackgroundColor(getContext().getColor(R.color.transparent));
                    mCenterLayout.setVisibility(View.GONE);
                    mTopLeftWhiteIv.setVisibility(View.VISIBLE);
                    mTopLeftBlackIv.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    isAnimation = false;
                    isClose = false;
                    mViewLine.setVisibility(View.VISIBLE);
                    mViewShadow.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * 在topBar没有完全收起来之前，内部滑动列表不消耗事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is true only when the header is expanded, the player is paused and no animation
        // is running. It is re-evaluated on every intercept pass.
        if (!isClose && mVideoView.isPause() && !isAnimation) {
            mInnerRv.setCheck(true);
        } else {
            mInnerRv.setCheck(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void closeTopBar() {
        if (isClose) {
            return;
        }
        if (!isAnimation) {
            isAnimation = true;
            ObjectAnimator animator = ObjectAnimator.ofInt(mViewHolder, "progress", new int[]{ScreenUtils.getScreenWidth() * 9 / 16 - SizeUtils.dp2px(53), 0});
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    mTopViewGroup.setBackgroundColor(getContext().getColor(R.color.white));
                    mCenterLayout.setVisibility(View.VISIBLE);
                    mTopLeftWhiteIv.setVisibility(View.GONE);
                    mTopLeftBlackIv.setVisibility(View.VISIBLE);
                    isAnimation = false;
                    isClose = true;
                    mViewLine.setVisibility(View.GONE);
                    mViewShadow.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Expands the header. It does nothing if the header is already expanded or an animation is
     * running.
     */
    public void play() {
        expandTopBar();
    }
}
