/*
 * Full-screen dialog that can only be closed from its own buttons; it shows a QR code image from a
 * URL and lets the user save it to the gallery. setImage starts two Glide loads: one into the
 * image view with a placeholder, and one as a Bitmap kept in mBitmap for saving. The save button
 * does nothing until that bitmap has arrived. setImage uses the image view found in onCreate, so
 * it must be called after the dialog has been created.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calmetra.book.R;
import com.calmetra.book.util.ImageUtils;

public class DialogPlanApply extends Dialog {
    private Context mContext;
    private ImageView mQrCoderIv;

    /**
     * Null until the bitmap load in setImage completes, and replaced by each later successful
     * load.
     */
    private Bitmap mBitmap;

    public DialogPlanApply(Context context) {
        super(context, R.style.PopWindowStyle);
        // The context is cast to Activity to set the owner, so any other Context type throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_plan_apply);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mQrCoderIv = findViewById(R.id.iv_qr_coder);
        //保存到相册按钮
        findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive before the bitmap load has finished.
                if (mBitmap == null) {
                    return;
                }
                ImageUtils.saveImage(mContext, mBitmap);
                Toast.makeText(mContext, "图片已保存至相册", Toast.LENGTH_SHORT).show();
            }
        });
        //关闭按钮
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImage(String url) {
        Glide.with(mContext).load(url).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(mQrCoderIv);
        // The saved bitmap comes from this separate load, not from the displayed image. If this
        // load fails, mBitmap keeps its previous value.
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                mBitmap = resource;
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }
}
