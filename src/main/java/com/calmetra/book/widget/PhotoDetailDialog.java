/*
 * Full-screen image viewer dialog with a zoomable photo, a save row and a share row. onCreate
 * finds the PhotoView and the two rows. setImage must be called after show so the views exist; it
 * either loads a URL through Glide or takes a ready Bitmap. The bitmap kept in mBitmap is what the
 * save row writes out through ImageUtils, while the share row only notifies the registered
 * listener.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calmetra.book.R;
import com.calmetra.book.util.ImageUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情
 */
public class PhotoDetailDialog extends Dialog {
    private Context mContext;
    private PhotoView mPhotoIv;
    private LinearLayout mDownLoadLayout;
    private LinearLayout mShareLayout;
    private Bitmap mBitmap;
    private OnShareClickListener mOnShareClickListener;

    public PhotoDetailDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_detail);
        // Outside taps do not close the dialog; a tap on the photo does, through the view tap
        // listener below.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPhotoIv = findViewById(R.id.photo_iv);
        mPhotoIv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
        mDownLoadLayout = findViewById(R.id.ll_download);
        mDownLoadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a URL the bitmap arrives asynchronously, so a tap before it has loaded does
                // nothing and shows no toast.
                if (mBitmap == null) {
                    return;
                }
                ImageUtils.saveImage(mContext, mBitmap);
                Toast.makeText(mContext,"图片已保存至相册",Toast.LENGTH_SHORT).show();
            }
        });
        mShareLayout = findViewById(R.id.ll_share);
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onShareClick();
                }
            }
        });
    }

    public void setImage(String url) {
        // There are two separate Glide requests. This one displays the image with a placeholder
        // for both loading and error. The next one decodes the same URL into a Bitmap only to keep
        // it for saving.
        Glide.with(mContext).load(url).placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(mPhotoIv);
        Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Stays null if that load fails, which keeps the download row inactive.
                mBitmap = resource;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        // Unlike the URL form, the bitmap is ready at once, so saving works immediately.
        mPhotoIv.setImageBitmap(bitmap);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener){
        mOnShareClickListener = onShareClickListener;
    }
    public interface OnShareClickListener{
        void onShareClick();
    }
}
