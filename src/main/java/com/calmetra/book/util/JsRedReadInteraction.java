/*
 * Bridge object with eight JavaScript-callable methods that pass page requests to the H5CallBack
 * methods of the same name. The requests carry course and challenge ids, certification details, a
 * province and city, or ask for ranking and profile screens. Each method keeps its string
 * arguments unchanged and in the same order, so the page must send them in the order each
 * signature lists.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JsRedReadInteraction {
    private Activity mActivity;
    private H5CallBack mCallBack;
    public JsRedReadInteraction(Activity activity) {
        this.mActivity = activity;
    }

    public JsRedReadInteraction(Activity activity,H5CallBack callBack){
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    @JavascriptInterface
    public void goCourseDetail(String courseId){
        mCallBack.goCourseDetail(courseId);
    }

    @JavascriptInterface
    public void goLogin(){
        mCallBack.goLogin();
    }

    @JavascriptInterface
    public void goReadingChallenge(String challengeId){
        mCallBack.goReadingChallenge(challengeId);
    }

    /**
     * All four values are positional strings, so swapping them in the page call passes the wrong
     * values without any error.
     */
    @JavascriptInterface
    public void goCertification(String userId,String fromUserId,String bookId,String discountCode){
        mCallBack.goCertification(userId,fromUserId,bookId,discountCode);
    }

    @JavascriptInterface
    public void setCity(String province,String city){
        mCallBack.setCity(province,city);
    }

    @JavascriptInterface
    public void goRanking(){
        mCallBack.goRanking();
    }

    /**
     * closeRanking pairs with goRanking as a page request; this class keeps no record of whether a
     * ranking is open.
     */
    @JavascriptInterface
    public void closeRanking(){
        mCallBack.closeRanking();
    }

    @JavascriptInterface
    public void gotoCompleteInfo(){
        mCallBack.gotoCompleteInfo();
    }

    //==============================Callback on H5================================

    public interface H5CallBack{
        void goCourseDetail(String courseId);
        void goLogin();
        void goReadingChallenge(String challengeId);
        void goCertification(String userId, String fromUserId, String bookId, String discountCode);
        void setCity(String province,String city);
        void goRanking();
        void closeRanking();
        void gotoCompleteInfo();
    }

}
