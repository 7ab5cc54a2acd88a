/*
 * A full-screen dialog that shows an image decoded from Base64 and shares it through ShareUtils to
 * the WEIXIN or WEIXIN_CIRCLE target. onCreate inflates the layout, wires the clicks and loads the
 * animations, and onShow slides the content in. dismiss is overridden to start the close
 * animation, and the real Dialog dismissal happens when that animation ends. setPicInfo uses views
 * found in initView, so it needs onCreate to have run, which happens when the dialog is first
 * shown.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.star.tool.util.ImageUtils;
import com.star.tool.util.ScreenUtils;
import com.star.tool.util.SizeUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calmetra.book.R;
import com.calmetra.book.model.bean.common.ImageShareBean;
import com.calmetra.book.util.ShareUtils;

public class SharePicDialog extends Dialog implements DialogInterface.OnShowListener {

    private Animation mPopOpenAnimation;
    private Animation mPopCloseAnimation;
    private Animation mAlphaOpenAnimation;
    private Animation mAlphaCloseAnimation;

    private Bitmap mBitmap;

    private ScrollView mContentSv;
    private RelativeLayout mAllLayout;
    private RelativeLayout mContentLayout;
    private ImageView mSharePic;
    private LinearLayout mWeChatLayout, mCircleLayout;
    private Activity mActivity;

    public SharePicDialog(Activity activity) {
        // The activity is kept because ShareUtils is looked up with it.
        super(activity, R.style.PopWindowStyle);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_pic);
        getWindow().setWindowAnimations(R.style.PopWindowAnimation);
        // Filling the whole window lets the backdrop layout receive taps outside the content, and
        // those taps close the dialog.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        initView();
        initAnim();


        // Registering the listener here means onShow fires for the show() that triggered onCreate.
        setOnShowListener(this);
        setCancelable(true);
    }

    private void initView() {
        mAllLayout = findViewById(R.id.choose_pop_dialog_layout);
        // Taps on the backdrop or on the picture go through the overridden dismiss(), so closing
        // always animates.
        mAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePicDialog.this.dismiss();
            }
        });
        mContentSv = findViewById(R.id.nested_scroll_view);
        mContentLayout = (RelativeLayout) findViewById(R.id.pop_up_layout);

        mSharePic = findViewById(R.id.iv_share_pic);
        mSharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePicDialog.this.dismiss();
            }
        });

        mWeChatLayout = findViewById(R.id.layout_wechat);
        mWeChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is null before setPicInfo or if decoding produced nothing; the tap is
                // then ignored and the dialog stays open.
                if (mBitmap == null) {
                    return;
                }
                ShareUtils.getInstance(mActivity).shareImage(mBitmap, SHARE_MEDIA.WEIXIN);
                dismiss();
            }
        });

        mCircleLayout = findViewById(R.id.layout_wechat_circle);
        mCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBitmap == null) {
                    return;
                }
                ShareUtils.getInstance(mActivity).shareImage(mBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss();
            }
        });
    }

    private void initAnim() {
        /*底部弹出*/
        mPopOpenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_enter);
        mPopCloseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_exit);
        mPopCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentLayout.setVisibility(View.GONE);
                // Calls Dialog.dismiss through super, because this.dismiss() would only start the
                // animation again.
                SharePicDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        /*透明度渐变*/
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
        // Starts the enter animation on the content panel and makes it visible as the dialog
        // appears.
        mContentLayout.startAnimation(mPopOpenAnimation);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Only starts the close animation; the window is removed by the animation's end listener.
        mAllLayout.startAnimation(mPopCloseAnimation);
    }

    public void setPicInfo(ImageShareBean bean) {
        mBitmap = ImageUtils.bytes2Bitmap(Base64.decode(bean.getShareImgUrl(), Base64.DEFAULT));

        final float finalHeight;
        // Scales the picture to the screen width minus 60 dp and keeps its aspect ratio. For
        // example, with a 1080 px screen at density 3 (180 px margin) and a 450×600 image, the
        // ratio is 900/450 = 2 and the height is 1200.
        float widthRatio = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60)) / (float) bean.getWidth();
        float height = bean.getHeight() * widthRatio;
        // When the scaled picture is shorter than the usable height minus 150 dp, half of the gap
        // is added as top padding and to the height. With 2000 − 450 = 1550 and a height of 1200,
        // the padding is 175 and the height becomes 1375.
        if (height < ScreenUtils.getScreenHeightWithoutBottomBar() - SizeUtils.dp2px(150)) {
            int padding = (int) (ScreenUtils.getScreenHeightWithoutBottomBar() - SizeUtils.dp2px(150) - height) / 2;
            height += padding;
            mSharePic.setPadding(0, padding, 0, 0);
        }
        finalHeight = height;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        mSharePic.setLayoutParams(params);
        mSharePic.setImageBitmap(mBitmap);
        // The 200 ms delay gives the scroll view time to lay out so getHeight() is meaningful. It
        // then scrolls so the picture's bottom meets the viewport's bottom, and ScrollView clamps
        // values that fall out of range.
        mContentSv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContentSv.scrollTo(0, (int) (finalHeight - mContentSv.getHeight()));
            }
        }, 200);
    }

}
