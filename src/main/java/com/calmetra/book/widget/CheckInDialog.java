/*
 * Shows a full-screen check-in result dialog. onCreate inflates the layout, stamps the current
 * date and time into the time line, and wires the button area to notify an optional listener and
 * then close. The day count, button label and description are filled in separately through
 * setText.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calmetra.book.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckInDialog extends Dialog {

    private TextView mDayTv;
    private TextView mBtnTv;
    private Context mContext;
    private OnCenterBtnClickListener mOnCenterBtnClickListener;
    private TextView mDescTv;
    private TextView mTimeTv;

    public CheckInDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // The cast means the context must be an Activity; any other Context type throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.old_dialog_check_in);
        setCanceledOnTouchOutside(false);
        // With back presses and outside taps disabled, the ll_btn click is the only shown way to
        // close the dialog.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDayTv = findViewById(R.id.tv_day);
        mDescTv = findViewById(R.id.desc_tv);
        mTimeTv=findViewById(R.id.time_tv);
        // The time is read once in onCreate, which runs on the first show of an instance, so
        // showing the same instance again keeps the earlier time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String format=df.format(new Date());
        mTimeTv.setText(format+"   打卡成功");
        mBtnTv = findViewById(R.id.center_btn);
        findViewById(R.id.ll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCenterBtnClickListener != null) {
                    mOnCenterBtnClickListener.onClick();
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Call only after show(), because the views are looked up in onCreate. For example,
     * rewardPoint 5 gives "+5 领取"; -1 (already checked in, no prize) gives "确定".
     */
    public void setText(int continueName,int rewardPoint,String dayType) {
        mDayTv.setText(String.valueOf(continueName));
        mBtnTv.setText(rewardPoint == -1 ? "确定" : "+"+rewardPoint+" 领取");
        mDescTv.setText(dayType);
    }

    public void setOnCenterBtnClickListener(OnCenterBtnClickListener onCenterBtnClickListener) {
        mOnCenterBtnClickListener = onCenterBtnClickListener;
    }

    public interface OnCenterBtnClickListener {
        void onClick();
    }
}
