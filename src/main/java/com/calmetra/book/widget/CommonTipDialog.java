/*
 * Shows a full-screen, non-cancelable tip dialog with a title, a description, one center button
 * and a close icon. The views are looked up in onCreate, which Dialog runs on the first show() or
 * create(), so setTitle, setDesc and setBtnText work only after that. The center button calls the
 * registered listener and then dismisses, while the close icon only dismisses.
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

public class CommonTipDialog extends Dialog {

    private TextView mTitleTv, mDescTv, mBtnTv;
    private Context mContext;
    private OnCenterBtnClickListener mOnCenterBtnClickListener;

    /**
     * Casts the context to Activity to set the owner, so passing any other Context throws
     * ClassCastException.
     */
    public CommonTipDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_tip);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mTitleTv = (TextView) findViewById(com.aliyun.vodplayer.R.id.tv_title);
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mBtnTv = (TextView) findViewById(R.id.center_btn);

        mBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setOnCenterBtnClickListener to have been called before the tap; the
                // listener runs before dismiss.
                mOnCenterBtnClickListener.onClick();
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
     * Overloads Dialog.setTitle(CharSequence); a String argument picks this one and writes into
     * the layout's title view, not the window title removed in onCreate.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setDesc(String desc) {
        mDescTv.setText(desc);
    }

    public void setBtnText(String btnText) {
        mBtnTv.setText(btnText);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnCenterBtnClickListener(OnCenterBtnClickListener OnCenterBtnClickListener) {
        mOnCenterBtnClickListener = OnCenterBtnClickListener;
    }

    public interface OnCenterBtnClickListener {
        void onClick();
    }
}
