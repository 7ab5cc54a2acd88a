/*
 * Limits clicks for each view id: check accepts a click and records its time when the id has no
 * stored time, or a stored time of 0, or when more than 1000 ms of uptime have passed. A rejected
 * click leaves the stored time unchanged.
 */
package com.calmetra.book.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 1000ms内点击监听判断
 */
public class MulitiClickChecker {

    private static final int CLICK_LOCK_TIME = 1000;

    /**
     * 按id分别记录上次点击的时间
     */
    private static Map<Integer, Long> viewClickMap = new HashMap<>();

    public static boolean check(int viewId) {
        long now = SystemClock.uptimeMillis();

        if (viewClickMap.get(viewId) == null || viewClickMap.get(viewId) == 0) {
            viewClickMap.put(viewId, now);
            return true;
        }

        long time = now - viewClickMap.get(viewId);
        if (time > CLICK_LOCK_TIME) {
            viewClickMap.put(viewId, now);
            return true;
        }
        return false;
    }
}
