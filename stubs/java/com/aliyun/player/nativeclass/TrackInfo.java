package com.aliyun.player.nativeclass;

/**
 * Stand-in for a track of the Aliyun player SDK's media; vodFormat is its container ("mp4",
 * "mp3", ...).
 */
public class TrackInfo {

    private final String vodFormat;

    public TrackInfo(String vodFormat) {
        this.vodFormat = vodFormat;
    }

    public String getVodFormat() {
        return vodFormat;
    }
}
