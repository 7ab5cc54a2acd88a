/*
 * Bridge object whose three JavaScript-callable methods pass an image source, a video source or a
 * course id from the web page to the matching H5CallBack method. The methods do no checks of their
 * own.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * A null or undefined value from JavaScript arrives here as a null String.
     */
    @JavascriptInterface
    public void openImage(String src) {
        mCallBack.openImage(src);
    }

    @JavascriptInterface
    public void openVideo(String src){
        mCallBack.openVideo(src);
    }

    @JavascriptInterface
    public void goCourseDetail(String courseId){
        mCallBack.goCourseDetail(courseId);
    }

    //==============================Callback on H5================================
    public interface H5CallBack {
        void goCourseDetail(String courseId);
        void openImage(String src);
        void openVideo(String src);
    }
}
