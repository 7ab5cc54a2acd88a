/*
 * Stand-in for ScreenUtils of the private com.star.tool utility library (no registry serves it),
 * written from how this app calls it: screen sizes in pixels.
 */
package com.star.tool.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static Display display() {
        WindowManager wm = (WindowManager) AppHolder.get().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static int getScreenWidth() {
        Point size = new Point();
        display().getRealSize(size);
        return size.x;
    }

    public static int getScreenHeight() {
        Point size = new Point();
        display().getRealSize(size);
        return size.y;
    }

    /** The height apps can use: the screen less the navigation bar. */
    public static int getScreenHeightWithoutBottomBar() {
        Point size = new Point();
        display().getSize(size);
        return size.y;
    }
}
