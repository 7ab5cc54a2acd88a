package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for CameraView's error callback.
 */
public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
