package com.calmetra.book.util;

import android.content.Context;

/**
 * 全局 Context，App 启动时设置
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
