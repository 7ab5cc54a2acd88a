/*
 * Stand-in for StatusBarCompat of ImageSelector (no registry serves it), written from how this app
 * calls it.
 */
package com.yuyh.library.imgsel.utils;

import android.content.Context;

public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /** The status bar's height in pixels, as the system defines it; 0 where it defines none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
