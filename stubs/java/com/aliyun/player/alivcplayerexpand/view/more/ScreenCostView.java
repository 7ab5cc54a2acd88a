package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.player.alivcplayerexpand.view.dlna.callback.OnDeviceItemClickListener;

/**
 * Stand-in for the Aliyun player UI module's cast-device list. No cast (DLNA) device can be found
 * here, so the list stays empty and no device is ever picked; the view shows the layout it is
 * given, or a line saying that no device was found.
 */
public class ScreenCostView extends FrameLayout {

    public ScreenCostView(Context context) {
        super(context);
        TextView empty = new TextView(context);
        empty.setText("未发现可投屏的设备");
        empty.setTextColor(Color.WHITE);
        empty.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);
        addView(empty);
    }

    public ScreenCostView(Context context, int layoutRes) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
    }

    /**
     * No device is ever found here, so the listener is never called.
     */
    public void setOnDeviceItemClickListener(OnDeviceItemClickListener listener) {
    }
}
