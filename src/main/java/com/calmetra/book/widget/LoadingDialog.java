/*
 * Shows the loading layout in a dialog styled by LoadingDialogStyle, and taps outside do not close
 * it, though the back key still can because cancelable is left at its default.
 */
package com.calmetra.book.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.calmetra.book.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
