/*
 * Shows a fixed explanatory layout in a full-screen dialog with a transparent window background.
 * It holds no data, and its center button only dismisses it.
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

import com.calmetra.book.R;

/**
 * Full-screen dialog that explains how the reading rank is made.
 */
public class RankDescDialog extends Dialog {

    /**
     * The context must be an Activity, or the cast throws.
     */
    public RankDescDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the window accepts feature requests only
        // until content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rank_desc);
        // A transparent background means only what the layout itself draws covers the page.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Setting the layout after setContentView makes the window fill the screen instead of
        // wrapping the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
