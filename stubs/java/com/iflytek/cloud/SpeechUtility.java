package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek's SDK setup (the SDK is not on any registry). The evaluation cloud is
 * stood in for by SpeechEvaluator, which needs no app id.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
