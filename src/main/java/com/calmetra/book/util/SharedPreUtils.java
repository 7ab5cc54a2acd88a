package com.calmetra.book.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：一个 SharedPreferences 文件
 * App calls getInstance(Context) at start; later calls without a context use that instance.
 */
public class SharedPreUtils {
    private static final String FILE_NAME = "book_config";
    private static SharedPreUtils sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedPreUtils(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreUtils getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SharedPreUtils(context);
        }
        return sInstance;
    }

    public static SharedPreUtils getInstance() {
        return getInstance(ContextHolder.getContext());
    }

    public String getValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void saveValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void clearAllData() {
        mPreferences.edit().clear().apply();
    }
}
