/*
 * The views are bound in onCreate, which runs on the first show(), so setDesc and setHeadUrl work
 * only after show(). The head image is loaded with Glide using the Activity context kept from the
 * constructor. The center button calls the optional OnCenterBtnClickListener and then dismisses,
 * and the close icon only dismisses. Outside touches are ignored, but the back key can still
 * cancel the dialog.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmetra.book.R;

/**
 * Full-screen dialog after a live-class trial is booked: the teacher's picture, the guidance text
 * and one button that adds the teacher.
 */
public class LiveAddTeacherDialog extends Dialog {

    private ImageView mHeadIv;
    private TextView mDescTv;
    /**
     * Kept for Glide.with in setHeadUrl. Because the constructor requires an Activity, Glide ties
     * the image load to that Activity's lifecycle.
     */
    private Context mContext;
    private OnCenterBtnClickListener mOnCenterBtnClickListener;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public LiveAddTeacherDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_add_teacher);
        setCanceledOnTouchOutside(false);
        // A transparent background and a MATCH_PARENT window let the layout itself decide what
        // covers the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mHeadIv = (ImageView) findViewById(R.id.iv_head);
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the button still dismisses.
                if (mOnCenterBtnClickListener != null) {
                    mOnCenterBtnClickListener.onClick();
                }
                dismiss();
            }
        });
    }

    /**
     * Like setHeadUrl, this works only after show() has bound the views in onCreate.
     */
    public void setDesc(String desc) {
        mDescTv.setText(desc);
    }

    public void setHeadUrl(String url) {
        // Glide loads asynchronously, so the picture appears in mHeadIv only once the request
        // completes, possibly after this method returns.
        Glide.with(mContext).load(url).into(mHeadIv);
    }

    /**
     * Can be set before or after show(), because the click handler reads the field only when
     * tapped.
     */
    public void setOnCenterBtnClickListener(OnCenterBtnClickListener onCenterBtnClickListener) {
        mOnCenterBtnClickListener = onCenterBtnClickListener;
    }

    public interface OnCenterBtnClickListener {
        void onClick();
    }
}
