package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/**
 * Stand-in for the settings of Umeng share's platform board. No board is drawn here (see
 * ShareAction), so only the listener told when it closes is kept.
 */
public class ShareBoardConfig {

    private PopupWindow.OnDismissListener onDismissListener;

    public void setShareboardBackgroundColor(int color) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonVisibility(boolean visible) {
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }
}
