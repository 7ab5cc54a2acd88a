/*
 * Shows a full-screen dialog with a picture over a background that dismisses the dialog when
 * tapped. A button opens ProductActivity with product type 1 and then closes the dialog. The
 * button pulses endlessly because two 500 ms scale animations restart each other from their end
 * callbacks. Everything is wired in onCreate, which runs on the first show().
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.star.tool.widget.popup.util.SimpleAnimationUtils;
import com.calmetra.book.R;
import com.calmetra.book.ui.common.activity.ProductActivity;

public class RecordTrialDialog extends Dialog {
    private Context mContext;

    public RecordTrialDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // Any Context other than an Activity throws ClassCastException here. Because the context
        // is an Activity, the startActivity call below works without a new-task flag.
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_trail);
        setCanceledOnTouchOutside(true);
        // The window background is transparent and the window fills the screen, so taps around the
        // picture land on content_view.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A tap anywhere in the root layout dismisses the dialog.
        findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // swallow clicks on the picture so they don't reach the dismissing background
        findViewById(R.id.iv_big_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        final View tvBtn = findViewById(R.id.tv_add_record);
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product screen is started before dismiss, from the owning Activity held in
                // mContext.
                Intent intent = new Intent(mContext, ProductActivity.class);
                intent.putExtra("KeyProductType", 1);
                mContext.startActivity(intent);
                dismiss();
            }
        });
        // Grows from 90% to full size, pivoting on the view's centre (0.5 of its own width and
        // height).
        final Animation animationBig = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationBig.setDuration(500);
        // Filling before and after holds the start scale until the animation begins and the end
        // scale once it ends, so the hand-off between the two animations shows no jump back to
        // normal size.
        animationBig.setFillBefore(true);
        animationBig.setFillAfter(true);
        final Animation animationSmall = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSmall.setDuration(500);
        animationSmall.setFillBefore(true);
        animationSmall.setFillAfter(true);
        animationBig.setAnimationListener(new SimpleAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation's end starts the other, so one full pulse lasts 1000 ms and the
                // loop runs for as long as the button keeps animating.
                tvBtn.startAnimation(animationSmall);
            }
        });
        animationSmall.setAnimationListener(new SimpleAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tvBtn.startAnimation(animationBig);
            }
        });
        // The grow step starts the loop; the shrink step follows from its end callback.
        tvBtn.startAnimation(animationBig);
    }

    @Override
    public void show() {
        super.show();
    }

}
