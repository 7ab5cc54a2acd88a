/*
 * Sets up the window in the constructor, before any content exists, so whatever view the caller
 * sets sits in a full-height, content-width strip. The strip is at the window's end edge, which is
 * the right side in left-to-right layouts. Tapping outside the strip cancels the dialog.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calmetra.book.R;

/**
 * 全屏播放时的选集对话框：贴在屏幕右侧，内容（PlayListView）由调用方设置。
 */
public class PlayListDialog extends Dialog {

    public PlayListDialog(Activity activity) {
        super(activity, R.style.PopWindowStyle);
        setOwnerActivity(activity);
        Window window = getWindow();
        window.setGravity(Gravity.END);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
    }
}
