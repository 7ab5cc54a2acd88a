/*
 * Reuses one static Toast built from the application context, so no Activity is held; later calls
 * change its text and duration and show it again, replacing the last message.
 */
package com.calmetra.book.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast mToast;

    public static void showToast(Context context, CharSequence msg, int duration) {
        if (mToast == null) {
            //第一次创建toast
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            //再次设置文字
            mToast.setText(msg);
            //设置Toast的持续时间
            mToast.setDuration(duration);
        }
        //总是显示最新的Toast
        mToast.show();
    }
}
