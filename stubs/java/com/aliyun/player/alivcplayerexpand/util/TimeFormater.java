package com.aliyun.player.alivcplayerexpand.util;

import java.util.Locale;

/**
 * Stand-in for the Aliyun player UI module's time formatting: mm:ss, or HH:mm:ss from one hour.
 */
public final class TimeFormater {

    private TimeFormater() {
    }

    public static String formatMs(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
