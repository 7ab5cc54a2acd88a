/*
 * Bridge object that exposes three argument-free JavaScript methods, invite, gotoGiftCenter and
 * goPurchase, each of which calls the H5CallBack method of the same name.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsReadDayInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsReadDayInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsReadDayInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * Like the other two methods, this runs on the WebView bridge thread when the page calls it.
     */
    @JavascriptInterface
    public void invite(){
        mCallBack.invite();
    }

    @JavascriptInterface
    public void gotoGiftCenter(){
        mCallBack.gotoGiftCenter();
    }

    @JavascriptInterface
    public void goPurchase(){
        mCallBack.goPurchase();
    }
    //==============================Callback on H5================================

    public interface H5CallBack{
        void invite();
        void gotoGiftCenter();
        void goPurchase();
    }
}
