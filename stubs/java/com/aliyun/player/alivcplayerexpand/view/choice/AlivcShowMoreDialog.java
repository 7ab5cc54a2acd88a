package com.aliyun.player.alivcplayerexpand.view.choice;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;

/**
 * Stand-in for the Aliyun player UI module's panel dialog: a plain dialog at the bottom of the
 * screen, or at its right side in full screen.
 */
public class AlivcShowMoreDialog extends Dialog {

    public AlivcShowMoreDialog(Context context) {
        this(context, AliyunScreenMode.Small);
    }

    public AlivcShowMoreDialog(Context context, AliyunScreenMode screenMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(screenMode == AliyunScreenMode.Full ? Gravity.END : Gravity.BOTTOM);
        }
    }
}
