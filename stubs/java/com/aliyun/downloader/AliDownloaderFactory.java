package com.aliyun.downloader;

import android.content.Context;

/**
 * Stand-in for the Aliyun player SDK's downloader factory.
 */
public final class AliDownloaderFactory {

    private AliDownloaderFactory() {
    }

    public static AliMediaDownloader create(Context context) {
        return new AliMediaDownloader(context);
    }
}
