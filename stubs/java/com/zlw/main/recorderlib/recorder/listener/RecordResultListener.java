package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Stand-in for ZlwAudioRecorder's result callback: the finished recording.
 */
public interface RecordResultListener {

    void onResult(File result);
}
