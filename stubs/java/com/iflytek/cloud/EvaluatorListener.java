package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for iFlytek's speech-evaluation callbacks.
 */
public interface EvaluatorListener {

    void onBeginOfSpeech();

    void onResult(EvaluatorResult result, boolean isLast);

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    /**
     * The SpeechEvaluator stub never calls this or onEvent.
     */
    void onVolumeChanged(int volume, byte[] data);
}
