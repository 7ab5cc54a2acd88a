/*
 * Mutable holder that ties one audio entry's start icon, stop icon and time label to its playback
 * state: a play flag, a current position and a total-time string. It has no logic; callers read
 * and replace each value through the getters and setters.
 */
package com.calmetra.book.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class PlayerViewBean{
    private ImageView startIv;
    private ImageView stopIv;
    private TextView audioTime;
    private boolean isPlay;
    private int currentPosition;
    private String totalTime;

    /**
     * Keeps the given references as they are, without checks, so the views stay shared with
     * whoever created them.
     */
    public PlayerViewBean(ImageView startIv, ImageView stopIv, TextView audioTime, boolean isPlay, int currentPosition, String totalTime) {
        this.startIv = startIv;
        this.stopIv = stopIv;
        this.audioTime = audioTime;
        this.isPlay = isPlay;
        this.currentPosition = currentPosition;
        this.totalTime = totalTime;
    }

    public ImageView getStartIv() {
        return startIv;
    }

    public void setStartIv(ImageView startIv) {
        this.startIv = startIv;
    }

    public ImageView getStopIv() {
        return stopIv;
    }

    public void setStopIv(ImageView stopIv) {
        this.stopIv = stopIv;
    }

    public TextView getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(TextView audioTime) {
        this.audioTime = audioTime;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

}
