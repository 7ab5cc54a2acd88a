/*
 * Bridge object that exposes a single JavaScript-callable method, setTitle, which passes the
 * page's title directly to the H5CallBack given at construction.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsCommonInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsCommonInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsCommonInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * This is invoked on the WebView's bridge thread, so any view update in the callback must be
     * posted to the main thread.
     */
    @JavascriptInterface
    public void setTitle(String title){
        mCallBack.setTitle(title);
    }

    //==============================Callback on H5================================

    public interface H5CallBack{
        void setTitle(String title);
    }

}
