/*
 * Bridge object that lets a web exercise page signal two events, going back and passing the exam.
 * Each is passed without arguments to the H5CallBack given at construction.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsPlanExerciseInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsPlanExerciseInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsPlanExerciseInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * This runs on the WebView bridge thread, so implementations that touch views must switch to
     * the main thread.
     */
    @JavascriptInterface
    public void goBack(){
        mCallBack.goBack();
    }

    @JavascriptInterface
    public void passExam(){
        mCallBack.passExam();
    }

    //==============================Callback on H5================================

    public interface H5CallBack{
        void goBack();
        void passExam();
    }

}
