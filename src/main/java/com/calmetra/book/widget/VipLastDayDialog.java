/*
 * Shows a membership-expiry reminder in a full-screen dialog, and its day text is filled through
 * setDay after showing. Outside taps do not close it. The close icon dismisses, and the renew
 * button starts VipServiceActivity from the constructor's context and then dismisses.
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
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.ui.mine.activity.VipServiceActivity;

/**
 * 会员即将到期提醒：续费按钮打开会员页后关闭
 */
public class VipLastDayDialog extends Dialog {
    /**
     * Used only to start the renew activity, and it is the same Activity the constructor casts.
     */
    private Context mContext;
    /**
     * Null until onCreate, which runs during the first show().
     */
    private TextView mDayTv;

    /**
     * The context must be an Activity, or the cast throws.
     */
    public VipLastDayDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_last_day);
        // A tap outside does nothing here, so the user has to press close, renew or the back key.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDayTv = findViewById(R.id.tv_day);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_renew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, VipServiceActivity.class));
                dismiss();
            }
        });
    }

    /**
     * Call after show(), because mDayTv is found in onCreate.
     */
    public void setDay(int day) {
        // Example: setDay(3) puts 3 in the middle of the sentence. The value is not range-checked,
        // so 0 or a negative number appears as given.
        mDayTv.setText("您的会员还有" + day + "天到期");
    }
}
