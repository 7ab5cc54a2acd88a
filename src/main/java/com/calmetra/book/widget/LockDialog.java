/*
 * A PopWindowStyle dialog that fills the screen over a transparent window and closes from its
 * centre button, with one text view for the time that onCreate binds.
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

/**
 * Full-screen tip for a book that is not on sale yet: it shows the on-sale date.
 */
public class LockDialog extends Dialog {

    private TextView mTimeTv;

    public LockDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        // The cast throws ClassCastException unless the dialog is built from an Activity, never
        // from an application context.
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, since Android rejects a window feature request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lock);
        // A fully transparent background, colour 0, lets the layout draw its own backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        mTimeTv = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Works only after show() has bound the views in onCreate.
     */
    public void setTime(String time) {
        mTimeTv.setText(time);
    }
}
