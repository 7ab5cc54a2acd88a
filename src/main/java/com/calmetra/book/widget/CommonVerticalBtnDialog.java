/*
 * Shows a full-screen, non-cancelable dialog with a title and two stacked buttons. The first
 * button runs the OK listener, if one is set, and then dismisses; the second only dismisses. The
 * views are found in onCreate, so setTitle works only after show() or create() has run it.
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

public class CommonVerticalBtnDialog extends Dialog {

    private TextView mTitleTv, mLineOneBtnTv, mLineTwoBtnTv;
    private Context mContext;
    private OnOkClickListener mOnOkClickListener;

    public CommonVerticalBtnDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // Requires an Activity context; any other Context fails this cast with ClassCastException.
        setOwnerActivity((Activity) context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_vertical_btn);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window background and a MATCH_PARENT window leave only the inflated layout
        // visible, covering the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        mTitleTv = (TextView) findViewById(com.aliyun.vodplayer.R.id.tv_title);
        mLineOneBtnTv = (TextView) findViewById(R.id.line_one_btn);
        mLineTwoBtnTv = (TextView) findViewById(R.id.line_two_btn);

        mLineOneBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the listener optional here: with none set, the tap just
                // closes the dialog.
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onOkClickListener();
                }
                dismiss();
            }
        });

        mLineTwoBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument lands in the layout's title view.
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnOkClickListener(OnOkClickListener onCenterBtnClickListener) {
        mOnOkClickListener = onCenterBtnClickListener;
    }

    public interface OnOkClickListener {
        void onOkClickListener();
    }
}
