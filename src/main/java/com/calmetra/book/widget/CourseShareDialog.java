/*
 * Full-screen dialog that can only be closed from its own buttons, offering a VIP purchase or a
 * share to unlock watching a course video. setText fills in the course name and the remaining
 * share count, enables or disables the share button, and stores the video id and name that the
 * share click passes to the registered listener. Both action buttons log a Umeng analytics event
 * before acting, then dismiss the dialog. setText uses views found in onCreate, so it must be
 * called after the dialog has been created, for example after show().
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

import com.umeng.analytics.MobclickAgent;
import com.calmetra.book.R;
import com.calmetra.book.app.TopLevelFunKt;
import com.calmetra.book.ui.mine.activity.VipServiceActivity;

public class CourseShareDialog extends Dialog {
    private Context mContext;

    private TextView mShareBtn, mCourseName, mShareTV;

    private OnShareBtnClickListener mOnShareBtnClickListener;

    private String mCourseVideoName;

    private String mCourseVideoInformationId;

    /**
     * The context is cast to Activity to set the owner, so any other Context type throws
     * ClassCastException here.
     */
    public CourseShareDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_course_share);
        // With both outside taps and the back key disabled, only the close button or one of the
        // two actions can dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window background and a match-parent window size leave only the layout's
        // own drawing visible, covering the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //关闭按钮
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_purchase_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the purchase event with parameters from generateBpParam, then opens the VIP
                // screen through the dialog's context.
                MobclickAgent.onEventObject(mContext, "share_watch_vip", TopLevelFunKt.generateBpParam());
                Intent i = new Intent(mContext, VipServiceActivity.class);
                mContext.startActivity(i);
                dismiss();
            }
        });
        mShareBtn = findViewById(R.id.tv_share_btn);
        findViewById(R.id.tv_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEventObject(mContext, "share_watch_share", TopLevelFunKt.generateBpParam());
                // The listener is optional; with none set, the click only logs the event and
                // dismisses. The id and name passed are those from the latest setText call, or
                // null if setText was never called.
                if (mOnShareBtnClickListener != null) {
                    mOnShareBtnClickListener.onClick(mCourseVideoInformationId, mCourseVideoName);
                }
                dismiss();
            }
        });
        mCourseName = findViewById(R.id.tv_line_three);
        mShareTV = findViewById(R.id.tv_line_four);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setText(int rechargeDetailVideoNum, String courseVideoName, String videoInformationId) {
        mCourseName.setText("观看\"" + courseVideoName + "\"");
        mShareTV.setText("您今日还可以分享" + rechargeDetailVideoNum + "次");
        // The button is enabled only while shares remain, so a later call re-evaluates it.
        if (rechargeDetailVideoNum <= 0) {
            mShareBtn.setEnabled(false);
        } else {
            mShareBtn.setEnabled(true);
        }
        // Kept for the share click, which runs later.
        this.mCourseVideoName = courseVideoName;
        this.mCourseVideoInformationId = videoInformationId;
    }

    public void setOnShareBtnClickListener(OnShareBtnClickListener onShareBtnClickListener) {
        this.mOnShareBtnClickListener = onShareBtnClickListener;
    }

    public interface OnShareBtnClickListener {
        void onClick(String videoId, String title);
    }
}
