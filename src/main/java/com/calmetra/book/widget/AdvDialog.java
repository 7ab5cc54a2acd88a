/*
 * Full-screen promo dialog with a transparent window background; its image view is bound in
 * onCreate. Tapping the image calls the optional OnAdvClickListener and then dismisses. Tapping
 * the close icon only dismisses. Outside touches are ignored, but the back key can still cancel it
 * because cancelable is left at its default.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calmetra.book.R;

/**
 * 首页活动弹窗：点图片回调并关闭，点关闭按钮只关闭
 */
public class AdvDialog extends Dialog {
    private ImageView mAdvIv;
    private OnAdvClickListener mOnAdvClickListener;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public AdvDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adv);
        setCanceledOnTouchOutside(false);
        // A transparent background and a MATCH_PARENT window let the layout itself decide what
        // covers the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAdvIv = findViewById(R.id.iv_adv);
        mAdvIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the image still dismisses.
                if (mOnAdvClickListener != null) {
                    mOnAdvClickListener.onClick();
                }
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call after show(), because mAdvIv is found in onCreate.
     */
    public void setImage(Bitmap bitmap) {
        mAdvIv.setImageBitmap(bitmap);
    }

    /**
     * Can be set before or after show(), because the click handler reads the field only when
     * tapped.
     */
    public void setOnAdvClickListener(OnAdvClickListener onAdvClickListener) {
        mOnAdvClickListener = onAdvClickListener;
    }

    public interface OnAdvClickListener {
        void onClick();
    }
}
