/*
 * Stand-in for SDCardUtils of the private com.star.tool utility library (no registry serves it),
 * written from how this app calls it.
 */
package com.star.tool.util;

import android.os.Environment;

public final class SDCardUtils {

    private SDCardUtils() {
    }

    /** The external storage root while it is mounted, else "". */
    public static String getSDCardPathByEnvironment() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }
}
