package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's error.
 */
public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }

    /**
     * withCode is ignored here; iFlytek appends the error code when it is true.
     */
    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
