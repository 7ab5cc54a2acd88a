package com.cjt2325.cameralibrary.listener;

/**
 * Stand-in for CameraView's side-button callback.
 */
public interface ClickListener {

    void onClick();
}
