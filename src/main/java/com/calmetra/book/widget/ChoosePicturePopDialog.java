/*
 * Bottom sheet that fills the width, wraps its height and animates with PopWindowAnimation. Each
 * of the two picture options dismisses first and then calls its OnItemChooseListener method, and
 * cancel only dismisses. The constructor takes an Activity directly, so no cast is involved.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calmetra.book.R;

/**
 * 底部弹出的选择：拍摄、从相册选择、取消；选一项后关闭并告诉监听者。
 */
public class ChoosePicturePopDialog extends Dialog {

    private OnItemChooseListener mListener;

    public ChoosePicturePopDialog(Activity activity) {
        super(activity, R.style.LoadingDialogStyle);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_picture);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.PopWindowAnimation);

        findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is requested before the callback, so whatever the listener starts,
                // camera or gallery, runs with the sheet already closing.
                dismiss();
                if (mListener != null) {
                    mListener.onTakePhoto();
                }
            }
        });
        findViewById(R.id.tv_choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onChoosePhoto();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null listener is allowed; the options then only close the sheet.
     */
    public void setListener(OnItemChooseListener listener) {
        this.mListener = listener;
    }

    public interface OnItemChooseListener {
        void onTakePhoto();

        void onChoosePhoto();
    }
}
