/*
 * A RecyclerView that collapses and expands a video top bar in step with vertical drags.
 * setRelativeView must be called first: it wires the top bar's views, the player and two extra
 * views, and onTouchEvent reads the player on every event. A drag changes the bar only while the
 * player is paused. An upward drag collapses it, and a downward drag with the list at its top
 * expands it. expandTopBar and closeTopBar animate a holder's progress value and share isClose and
 * isAnimation. These flags keep one animation running at a time and record the bar's state once an
 * animation ends.
 */
package com.calmetra.book.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.star.tool.util.ScreenUtils;
import com.star.tool.util.SizeUtils;
import com.calmetra.book.R;

public class CourseRecycleViewNew extends RecyclerView {

    private RelativeLayout mTopBar;
    private int downY;
    private ViewGroup mTopViewGroup;
    //close(是否关闭)
    private boolean isClose = false;
    //is animation
    private boolean isAnimation = false;

    private ImageView mTopLeftWhiteIv, mTopRightAudioIv, mTopLeftBlackIv;
    private LinearLayout mCenterLayout;
    private View mViewLine;
    private View mViewShadow;

    private AliyunVodPlayerView mVideoView;

    private com.calmetra.book.widget.ViewHolder mViewHolder;

    public CourseRecycleViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRelativeView(ViewGroup topViewGroup, AliyunVodPlayerView videoView, View view, View viewShadow) {
        mTopViewGroup = topViewGroup;
        mTopBar = topViewGroup.findViewById(R.id.bottom_view);
        mTopLeftWhiteIv = mTopViewGroup.findViewById(R.id.iv_left_white);
        mTopRightAudioIv = mTopViewGroup.findViewById(R.id.iv_switch_audio);
        mTopLeftBlackIv = mTopViewGroup.findViewById(R.id.iv_left_black);
        mCenterLayout = mTopViewGroup.findViewById(R.id.ll_btn);
        mViewLine = view;
        mViewShadow = viewShadow;
        // Tapping the collapsed bar's center area expands it and resumes playback.
        mCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expandTopBar();
                videoView.start();
            }
        });
        mViewHolder = mTopViewGroup.findViewById(R.id.view_holder);
        mVideoView = videoView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mVideoView.isPause()) {
            //下滑时展开TopBar，上滑时收起TopBar
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //刚按下记住按下时候的位置
                    downY = (int) e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //手指移动时候移动的长度,正数为正常下滑，负数为上滑
                    int moveY = (int) e.getRawY() - downY;
                    // For example, going down at 300 and moving to 325 gives 25 > 20. With no room
                    // to scroll up and the bar closed, the bar expands and the event is consumed,
                    // so the list does not scroll.
                    if (moveY > 20 && !canScrollVertically(-1)) {
                        System.out.println("yyyyyyyyyyyyyyyyyyyyyyyyyyy:" + getScrollY());
                        if (isClose) {
                            expandTopBar();
                            return true;
                        }
                    }
                    // Collapsing needs more than 10 px of upward movement while the bar is open;
                    // returning true keeps the list from scrolling during that move.
                    if (moveY < -10 && !isClose) {
                        closeTopBar();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void expandTopBar() {
        if (!isClose) {
            return;
        }
        if (!isAnimation) {
            isAnimation = true;
            // Animates the holder's "progress" property through ObjectAnimator from 0 to the 16:9
            // video height minus 53 dp. For example, width 1080 at density 3 gives 607 - 159 = 448
            // px, reached over 300 ms.
            ObjectAnimator anim = ObjectAnimator.ofInt(mViewHolder, "progress", 0,
                    ScreenUtils.getScreenWidth() * 9 / 16 - SizeUtils.dp2px(53));
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    // The expanded look is applied at the start, so the white icons and
                    // transparent background appear while the bar grows.
                    mTopViewGroup.setBackgroundColor(getContext().getColor(R.color.transparent));
                    mCenterLayout.setVisibility(View.GONE);
                    mTopLeftWhiteIv.setVisibility(View.VISIBLE);
                    mTopRightAudioIv.setVisibility(View.VISIBLE);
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
            anim.start();
        }

    }

    private void closeTopBar() {
        if (isClose) {
            return;
        }
        if (!isAnimation) {
            isAnimation = true;
            // Uses the reverse of expandTopBar's range, from the full value down to 0.
            ObjectAnimator anim = ObjectAnimator.ofInt(mViewHolder, "progress",
                    ScreenUtils.getScreenWidth() * 9 / 16 - SizeUtils.dp2px(53), 0);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    // The collapsed look is applied only once the bar has finished shrinking, and
                    // isClose flips here rather than at the start.
                    mTopViewGroup.setBackgroundColor(getContext().getColor(R.color.white));
                    mCenterLayout.setVisibility(View.VISIBLE);
                    mTopLeftWhiteIv.setVisibility(View.GONE);
                    mTopRightAudioIv.setVisibility(View.GONE);
                    mTopLeftBlackIv.setVisibility(View.VISIBLE);
                    isAnimation = false;
                    isClose = true;
                    mViewLine.setVisibility(View.GONE);
                    mViewShadow.setVisibility(View.VISIBLE);
                }
            });
            anim.start();
        }
    }

    /**
     * Public entry for expanding the bar; it does nothing while the bar is already open or an
     * animation is running.
     */
    public void play() {
        expandTopBar();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Bases scrollability on offset, range and extent. For example, range 1000 with offset 999
        // counts as the bottom, because the check is offset < range - 1.
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Content that fits within the view can't scroll in either direction.
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
}
