package com.aliyun.player.nativeclass;

import java.util.List;

/**
 * Stand-in for the Aliyun player SDK's media description: its tracks.
 */
public class MediaInfo {

    private final List<TrackInfo> trackInfos;

    public MediaInfo(List<TrackInfo> trackInfos) {
        this.trackInfos = trackInfos;
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
