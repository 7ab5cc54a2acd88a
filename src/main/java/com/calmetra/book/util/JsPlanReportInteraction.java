/*
 * Bridge object through which a web report page hands over share content, a title, a description
 * and an image, passed unchanged to H5CallBack.readPlanReportShare.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsPlanReportInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsPlanReportInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsPlanReportInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * The name JavaScript sees is readplanReportShare, with a lowercase p, unlike the callback's
     * readPlanReportShare; pages must call this lowercase name.
     */
    @JavascriptInterface
    public void readplanReportShare(String shareTitle,String shareDescription,String shareImage){
        mCallBack.readPlanReportShare(shareTitle,shareDescription,shareImage);
    }

    //==============================Callback on H5================================

    public interface H5CallBack{
        void readPlanReportShare(String shareTitle, String shareDescription, String shareImage);
    }

}
