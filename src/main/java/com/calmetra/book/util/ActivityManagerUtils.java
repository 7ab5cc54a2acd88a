package com.calmetra.book.util;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：SimpleActivity 创建时加入、销毁时移除
 */
public class ActivityManagerUtils {
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void add(Activity activity) {
        sActivities.add(activity);
    }

    public static void remove(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * 关闭所有界面并结束进程
     */
    public static void finishProgram() {
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        sActivities.clear();
        Process.killProcess(Process.myPid());
    }
}
