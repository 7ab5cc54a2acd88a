package com.calmetra.book.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 应用运行状态
 */
public class AppRunningHelper {

    /**
     * 某个界面是否在本应用的任务栈中（作为栈底界面）
     */
    public static boolean isExistMainActivity(Context context, Class<?> activity) {
        ComponentName cmpName = new Intent(context, activity).resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 only this app's own tasks are listed.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (cmpName.equals(taskInfo.baseActivity)) {
                return true;
            }
        }
        return false;
    }
}
