/*
 * Presents a course's details (author, type, press, text count, an optional link and an HTML
 * introduction) in a panel that slides in and out. onCreate inflates the layout, sizes the panel
 * and loads the animations, and onShow plays the enter animation. dismiss() is overridden to play
 * the exit animation, and only that animation's end listener calls the real Dialog.dismiss. As a
 * result, the close icon, taps on the root layout and the back key (cancel ends in dismiss) all
 * close through the animation. setCourseDetail fills views found in onCreate, so it must be called
 * after the first show().
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.tool.util.ScreenUtils;
import com.star.tool.util.StringUtils;
import com.calmetra.book.R;
import com.calmetra.book.model.bean.course.CourseDetailBean;

public class CourseInfoDialog extends Dialog implements DialogInterface.OnShowListener {

    private Activity mActivity;
    private WebView mWebView;
    private RelativeLayout mAllLayout, mContentLayout;
    private Animation mPopOpenAnimation, mPopCloseAnimation, mAlphaOpenAnimation, mAlphaCloseAnimation;
    private TextView mAuthTv, mCourseTypeTv, mProductionTv, mWordCountTv, mLinkLabelTv, mLinkTextTv, mIntroduceTv;

    public CourseInfoDialog(Activity activity) {
        super(activity, R.style.PopWindowStyle);
        mActivity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_course_info);
        getWindow().setWindowAnimations(R.style.PopWindowAnimation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        initAnim();
        setOnShowListener(this);
        setCancelable(true);
    }

    private void initView() {
        mAllLayout = (RelativeLayout) findViewById(R.id.choose_pop_dialog_layout);
        mAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContentLayout = (RelativeLayout) findViewById(R.id.pop_up_layout);
        // The panel height is the usable screen height minus a 16:9 strip of screen width at the
        // top. For example, width 1080 and height 2160 give 1080*9/16 = 607 (integer division), so
        // the panel is 2160 - 607 = 1553 px.
        int heightPop = ScreenUtils.getScreenHeightWithoutBottomBar() - (ScreenUtils.getScreenWidth() * 9 / 16);
        mContentLayout.getLayoutParams().height = heightPop;

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mAuthTv = (TextView) findViewById(R.id.tv_auth);
        mCourseTypeTv = (TextView) findViewById(R.id.tv_course_type);
        mProductionTv = (TextView) findViewById(R.id.tv_production);
        mWordCountTv = (TextView) findViewById(R.id.tv_word_count);
        mLinkLabelTv = (TextView) findViewById(R.id.tv_link_label);
        mLinkTextTv = (TextView) findViewById(R.id.tv_link_text);
        mIntroduceTv = (TextView) findViewById(R.id.tv_introduce);

        mWebView = (WebView) findViewById(R.id.web_view);
    }

    private void initAnim() {
        mPopOpenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_enter);
        mPopCloseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_exit);
        mPopCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentLayout.setVisibility(View.GONE);
                CourseInfoDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAlphaOpenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_alpha_enter);
        mAlphaCloseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_alpha_exit);
        mAlphaCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mContentLayout.startAnimation(mPopCloseAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onShow(DialogInterface dialog) {
        mContentLayout.startAnimation(mPopOpenAnimation);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Does not close the window here; it starts the slide-out on the root layout, and the end
        // listener set in initAnim finishes the dismissal.
        mAllLayout.startAnimation(mPopCloseAnimation);
    }

    public void setCourseDetail(CourseDetailBean courseDetail) {
        mAuthTv.setText(courseDetail.getAuthor());
        mCourseTypeTv.setText(courseDetail.getRecordCourseType());
        mProductionTv.setText(courseDetail.getPress());
        mWordCountTv.setText(courseDetail.getTextCount());
        // The link label and text are only ever made visible here and never hidden again, so they
        // show once any call has supplied a non-empty link.
        if (!StringUtils.isEmpty(courseDetail.getLinkText())) {
            mLinkLabelTv.setVisibility(View.VISIBLE);
            mLinkTextTv.setVisibility(View.VISIBLE);
            mLinkTextTv.setText(courseDetail.getLinkText());
        }
        if (StringUtils.isEmpty(courseDetail.getDetailDescription())) {
            mIntroduceTv.setVisibility(View.GONE);
        } else {
            mIntroduceTv.setVisibility(View.VISIBLE);
            // The description is rendered as UTF-8 HTML markup with no base URL.
            mWebView.loadDataWithBaseURL(null, courseDetail.getDetailDescription(), "text/html", "utf-8", null);
        }

    }
}
