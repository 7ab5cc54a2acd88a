/*
 * Wraps the inflated grade tip in a popup sized to its content and shown wherever the caller
 * places it. A tap on the bubble closes it through the content view's listener, and an outside tap
 * or back closes it through the popup itself.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calmetra.book.R;

/**
 * 选择年级的提示气泡：点气泡或其外部即关闭
 */
public class SelectGradeTipPopWindow extends PopupWindow {

    public SelectGradeTipPopWindow(Activity activity) {
        // The fourth argument true makes the popup focusable, as setFocusable(true) does, so it
        // receives key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_select_grade_tip, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
