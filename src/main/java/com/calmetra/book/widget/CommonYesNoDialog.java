/*
 * Shows a full-screen, non-cancelable yes/no confirmation with a description and two buttons whose
 * labels come from setBtnText. Each button reports its choice to the one registered listener and
 * then dismisses. Because the back key and outside taps are disabled, the dialog can't close
 * without a choice being reported. The views are looked up in onCreate, so setDesc and setBtnText
 * work only after show() or create().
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
import android.widget.TextView;

import com.calmetra.book.R;

public class CommonYesNoDialog extends Dialog {

    private TextView mDescTv, mSureTv, mCancelTv;
    private Context mContext;
    private OnYesNoClickListener mOnYesNoClickListener;

    public CommonYesNoDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_yes_no);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mCancelTv = (TextView) findViewById(com.aliyun.vodplayer.R.id.tv_cancel);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons expect setOnYesNoClickListener to have been called first; the
                // callback runs before dismiss, so the dialog is still showing when it runs.
                mOnYesNoClickListener.onYes();
                dismiss();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnYesNoClickListener.onNo();
                dismiss();
            }
        });

    }

    public void setDesc(String desc) {
        mDescTv.setText(desc);
    }

    /**
     * Sets both labels in one call: the first argument goes to the confirm view and the second to
     * the cancel view.
     */
    public void setBtnText(String sureText, String cancelText) {
        mSureTv.setText(sureText);
        mCancelTv.setText(cancelText);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnYesNoClickListener(OnYesNoClickListener onYesNoClickListener) {
        mOnYesNoClickListener = onYesNoClickListener;
    }

    public interface OnYesNoClickListener {
        void onYes();

        void onNo();
    }
}
