/*
 * Stand-in for SizeUtils of the private com.star.tool utility library (no registry serves it),
 * written from how this app calls it.
 */
package com.star.tool.util;

import android.content.res.Resources;

public final class SizeUtils {

    private SizeUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
