/*
 * Shows a full-screen consent dialog that cannot be cancelled. Its description text holds two
 * tappable spans that open the user agreement and privacy policy screens. Its two buttons report
 * the user's choice to an OnYesNoClickListener and then dismiss the dialog. The caller builds it
 * with an Activity, registers a listener through setOnYesNoClickListener before the user can tap a
 * button, and calls show(); onCreate runs on the first show and does all the wiring.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.ui.common.activity.PrivateProtocolActivity;
import com.calmetra.book.ui.common.activity.UserProtocolActivity;

public class PrivacyPolicyDialog extends Dialog {
    private Activity mActivity;
    private OnYesNoClickListener mOnYesNoClickListener;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // The cast requires an Activity; any other Context throws ClassCastException here. The
        // Activity is kept so the span handlers can start the agreement screens from it.
        Activity activity = (Activity) context;
        setOwnerActivity(activity);
        mActivity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_policy);
        setCanceledOnTouchOutside(false);
        // With both cancel flags off, neither an outside tap nor the back key closes the dialog;
        // only the two buttons below do.
        setCancelable(false);
        // Colour 0 is fully transparent, so only the layout's own drawing shows over the activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvMoreDesc = findViewById(R.id.tv_desc_more);
        // The span ranges set below are fixed UTF-16 offsets into this literal, so any edit to the
        // text must move those offsets with it.
        SpannableString spannableString = new SpannableString("你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击”同意“开始接受我们的服务。");
        // 《用户协议》 link
        spannableString.setSpan(new MyClickSpan(0xFF4CC3EE, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                Intent intent = new Intent(mActivity, UserProtocolActivity.class);
                mActivity.startActivity(intent);
            }
        }, 5, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 《隐私政策》 link
        spannableString.setSpan(new MyClickSpan(0xFF4CC3EE, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                Intent intent = new Intent(mActivity, PrivateProtocolActivity.class);
                mActivity.startActivity(intent);
            }
        }, 12, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the spans' onClick; without it the spans
        // would render but not react.
        tvMoreDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent hint colour keeps any hint from the layout from showing.
        tvMoreDesc.setHintTextColor(getContext().getColor(android.R.color.transparent));
        tvMoreDesc.setText(spannableString);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if no listener was registered; the callback runs
                // before dismiss, while the dialog is still showing.
                mOnYesNoClickListener.onYes();
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the confirm button: the listener hears the refusal first, then the
                // dialog closes.
                mOnYesNoClickListener.onNo();
                dismiss();
            }
        });
    }

    public interface OnYesNoClickListener {
        void onYes();

        void onNo();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setOnYesNoClickListener(OnYesNoClickListener onYesNoClickListener) {
        this.mOnYesNoClickListener = onYesNoClickListener;
    }
}
