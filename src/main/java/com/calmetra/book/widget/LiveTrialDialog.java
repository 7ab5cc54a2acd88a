/*
 * Builds a full-screen promotion dialog with a transparent window background. Its layout has a
 * background and a close icon that both dismiss, a card that absorbs taps, and a claim button that
 * starts ProductActivity. The claim click reuses the constructor's context to start the activity,
 * so that Activity must still be alive when the button is tapped.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calmetra.book.R;
import com.calmetra.book.ui.common.activity.ProductActivity;

/**
 * 直播课体验弹窗：领取按钮打开庄重读书会产品页（类型 2）后关闭；点背景或关闭按钮关闭
 */
public class LiveTrialDialog extends Dialog {
    /**
     * Kept only to build and start the product-page intent, and it is the same object the
     * constructor casts to Activity.
     */
    private Context mContext;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public LiveTrialDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_trial);
        setCanceledOnTouchOutside(true);
        // A colour of 0 is fully transparent, so only the layout's own drawing shows over the page
        // instead of the theme's window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // The background and the close icon share one listener, so both just dismiss.
        findViewById(R.id.content_view).setOnClickListener(dismissListener);
        findViewById(R.id.iv_close).setOnClickListener(dismissListener);
        // swallow clicks on the card so they don't reach the dismissing background
        findViewById(R.id.ll_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductActivity.class);
                intent.putExtra("KeyProductType", 2);
                mContext.startActivity(intent);
                // Dismissing after startActivity means the product page is already on its way up
                // when the dialog goes away.
                dismiss();
            }
        });
    }
}
