/*
 * Bottom sheet for choosing between two payment rows and confirming. onCreate builds the views,
 * loads the animations and registers the dialog as its own show listener, so the content slides in
 * when shown. Tapping either row swaps the two check icons and records the choice in type; confirm
 * calls the matching listener method, then dismiss. Each dismissal goes through the overridden
 * dismiss, which plays a close animation and closes the window only when that animation ends.
 * setPrice and setPayTypeSelectListener are meant to be called before show.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.book.R;

/**
 * 支付选择器
 */
public class PayTypeSelectDialog extends Dialog implements DialogInterface.OnShowListener {
    private Context mContext;
    private LinearLayout mContentLayout;
    private Animation mAlphaOpenAnimation;
    private Animation mAlphaCloseAnimation;
    private Animation mPopOpenAnimation;
    private Animation mPopCloseAnimation;
    private RelativeLayout mAllLayout;
    /**
     * Read only once, when onCreate fills the price text, so a later setPrice does not change what
     * is shown.
     */
    private Float mPrice;
    private PayTypeSelectListener payTypeSelectListener;

    public PayTypeSelectDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    public void setPrice(Float price) {
        mPrice = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_pay_type);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initAnim();
        setOnShowListener(this);
        setCancelable(true);
    }

    /**
     * 1 stands for the ll_ali row and 2 for the ll_wechat row; it starts at 1, so confirming
     * without tapping a row takes the onAliPay branch.
     */
    private int type = 1;

    private void initView() {
        mAllLayout = findViewById(R.id.choose_pop_dialog_layout);
        // A listener, even an empty one, makes the full-screen root clickable, so taps on it are
        // consumed here and do nothing.
        mAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mContentLayout = findViewById(R.id.pop_up_pay_type_layout);
        ((TextView) findViewById(R.id.fix_money_tv)).setText("¥" + mPrice);
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ll_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.iv_ali_choose)).setImageResource(R.mipmap.orange_selected);
                ((ImageView) findViewById(R.id.iv_wechat_choose)).setImageResource(R.mipmap.circle_no_select);
                type = 1;
            }
        });
        findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.iv_ali_choose)).setImageResource(R.mipmap.circle_no_select);
                ((ImageView) findViewById(R.id.iv_wechat_choose)).setImageResource(R.mipmap.orange_selected);
                type = 2;
            }
        });
        // The listener is called without a null check, so it must be set before the user can
        // confirm; a type other than 1 or 2 would call neither method but still dismiss.
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    payTypeSelectListener.onAliPay();
                } else if (type == 2) {
                    payTypeSelectListener.onWeChatPay();
                }
                dismiss();
            }
        });

    }

    private void initAnim() {
        mPopOpenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_enter);
        mPopCloseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_action_sheet_exit);
        // When the close animation ends, the content is hidden and the window really closes.
        mPopCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContentLayout.setVisibility(View.GONE);
                // Calls Dialog.dismiss directly, because this class's dismiss is overridden to
                // start the animation and would only start it again.
                PayTypeSelectDialog.super.dismiss();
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
        // Starts the slide-in on the content layout and makes it visible; the close animation
        // later sets it back to GONE.
        mContentLayout.startAnimation(mPopOpenAnimation);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Does not close the window itself; the pop close listener set in initAnim closes it when
        // the animation ends.
        mAllLayout.startAnimation(mPopCloseAnimation);
    }

    public void setPayTypeSelectListener(PayTypeSelectListener payTypeSelectListener) {
        this.payTypeSelectListener = payTypeSelectListener;
    }

    public interface PayTypeSelectListener {
        void onAliPay();

        void onWeChatPay();
    }


}
