/*
 * Wraps the Umeng share SDK in one process-wide instance that targets the Activity passed to the
 * latest getInstance call, until that Activity is destroyed. The first call registers a lifecycle
 * callback that clears the reference on destroy, and later calls only swap the Activity. Share
 * methods build a UMImage or UMWeb payload and either open a share board listing WeChat and WeChat
 * Moments or share straight to one platform. All of them report through one listener that toasts
 * and forwards success to an optional callback.
 */
package com.calmetra.book.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.star.tool.widget.popup.basepopup.BasePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.calmetra.book.R;

public class ShareUtils {
    /**
     * Held statically, so it outlives any single Activity; this is why mActivity must be cleared
     * on destroy.
     */
    private static ShareUtils mShareUtils;
    /**
     * Context for every payload and ShareAction; null once its Activity is destroyed, which the
     * share callbacks check before showing a toast.
     */
    private Activity mActivity;
    private ShareBoardConfig mConfig;

    private UMWeb mUmWeb;


    private OnPanelDismissListener onPanelDismissListener;
    private OnShareSuccessListener onShareSuccessListener;

    public void setOnShareSuccessListener(OnShareSuccessListener onShareSuccessListener) {
        this.onShareSuccessListener = onShareSuccessListener;
    }

    /**
     * Shared by every share call. Result and error are ignored once onActivityDestroyed has
     * cleared mActivity, so no toast goes to a destroyed Activity.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (mActivity == null) {
                return;
            }
            Toast.makeText(mActivity, " 分享成功", Toast.LENGTH_SHORT).show();
            if (onShareSuccessListener != null) {
                onShareSuccessListener.onSuccess(mActivity);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mActivity == null) {
                return;
            }
            Toast.makeText(mActivity, " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Runs once, from the first getInstance call. The callback sits on the Application and
     * compares against whichever Activity is current at destroy time, so it also covers Activities
     * set later through setActivity.
     */
    private ShareUtils(Activity activity) {
        this.mActivity = activity;
        init();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Destroying an older Activity after a newer one was set leaves the newer
                // reference untouched.
                if (a == mActivity) {
                    mActivity = null;
                }
            }
        });
    }

    /**
     * The dismiss hook reads onPanelDismissListener at dismiss time, so a listener set after
     * construction still takes effect.
     */
    private void init() {
        mConfig = new ShareBoardConfig();
        mConfig.setShareboardBackgroundColor(Color.WHITE);
        mConfig.setIndicatorVisibility(false);
        mConfig.setCancelButtonVisibility(false);

        mConfig.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPanelDismissListener != null) {
                    onPanelDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Creates the instance on first use and otherwise only repoints it, so callers should pass
     * their current Activity every time before sharing.
     */
    public static ShareUtils getInstance(Activity activity) {
        if (mShareUtils == null) {
            mShareUtils = new ShareUtils(activity);
        } else {
            mShareUtils.setActivity(activity);
        }
        return mShareUtils;
    }

    private void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Uses the same bitmap for both image and thumbnail, then lets the user choose WeChat or
     * WeChat Moments on the board.
     */
    public void shareImage(Bitmap bitmap) {
        final UMImage thumb = new UMImage(mActivity, bitmap);
        UMImage image = new UMImage(mActivity, bitmap);
        image.setThumb(thumb);
        new ShareAction(mActivity).
                setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(umShareListener)
                .open(mConfig);

    }

    /**
     * 分享图片
     */
    public void shareImage(Bitmap bitmap, SHARE_MEDIA platform) {
        // Builds the same image-with-thumbnail payload as the board variant but sends it straight
        // to platform without showing the board.
        final UMImage thumb = new UMImage(mActivity, bitmap);
        UMImage image = new UMImage(mActivity, bitmap);
        image.setThumb(thumb);
        new ShareAction(mActivity).setPlatform(platform)
                .withMedia(image).setCallback(umShareListener).share();

    }


    /**
     * thumbnailurl becomes the UMWeb link itself, while a non-null, non-empty downloadUrl supplies
     * the thumbnail; otherwise the bundled white-background icon is used.
     */
    public void share(String thumbnailurl, String title, String des, String downloadUrl) {
        mUmWeb = new UMWeb(thumbnailurl);
        mUmWeb.setTitle(title);         //标题
        mUmWeb.setDescription(des);   //描述
        if (downloadUrl != null && !"".equals(downloadUrl)) {
            mUmWeb.setThumb(new UMImage(mActivity, downloadUrl));
        } else {
            mUmWeb.setThumb(new UMImage(mActivity, R.mipmap.ic_icon_white_bg));
        }
        new ShareAction(mActivity).
                setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(mUmWeb)
                .setCallback(umShareListener).open(mConfig);
    }

    /**
     * Uses the launcher icon as fallback thumbnail and shares directly by code: 0 WeChat Moments,
     * 1 WeChat, 2 QQ, 3 Qzone; any other type builds the payload and shares nothing.
     */
    public void share(int type, String thumbnailurl, String title, String des, String downloadUrl) {
        mUmWeb = new UMWeb(thumbnailurl);
        mUmWeb.setTitle(title);         //标题
        mUmWeb.setDescription(des);   //描述

        if (downloadUrl != null && !"".equals(downloadUrl)) {
            mUmWeb.setThumb(new UMImage(mActivity, downloadUrl));
        } else {
            mUmWeb.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
        }
        if (type == 0) {
            new ShareAction(mActivity).setPlatform(
                    SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(mUmWeb)
                    .setCallback(umShareListener).share();
        } else if (type == 1) {
            new ShareAction(mActivity).setPlatform(
                    SHARE_MEDIA.WEIXIN).withMedia(mUmWeb)
                    .setCallback(umShareListener).share();
        } else if (type == 2) {
            new ShareAction(mActivity).setPlatform(
                    SHARE_MEDIA.QQ).withMedia(mUmWeb)
                    .setCallback(umShareListener).share();
        } else if (type == 3) {
            new ShareAction(mActivity).setPlatform(
                    SHARE_MEDIA.QZONE).withMedia(mUmWeb)
                    .setCallback(umShareListener).share();
        }
    }

    /**
     * Takes the target platform directly, so any SHARE_MEDIA value can be used.
     */
    public void share(String thumbnailurl, String title, String des, String downloadUrl, SHARE_MEDIA platform) {
        mUmWeb = new UMWeb(thumbnailurl);
        mUmWeb.setTitle(title);         //标题
        mUmWeb.setDescription(des);   //描述

        if (downloadUrl != null && !"".equals(downloadUrl)) {
            mUmWeb.setThumb(new UMImage(mActivity, downloadUrl));
        } else {
            mUmWeb.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
        }

        new ShareAction(mActivity).setPlatform(platform).withMedia(mUmWeb).setCallback(umShareListener).share();
    }


    public void setOnPanelDismissListener(OnPanelDismissListener onPanelDismissListener) {
        this.onPanelDismissListener = onPanelDismissListener;
    }

    /**
     * Receives the Activity that was current when the share succeeded.
     */
    public interface OnShareSuccessListener {
        void onSuccess(Activity activity);
    }

    public interface OnPanelDismissListener {
        void onDismiss();
    }
}
