/*
 * Stand-in for ISListConfig of ImageSelector (a fork with includeVideo; no registry serves it),
 * written from how this app calls it: what the picture list screen offers and how it looks.
 */
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {

    public final boolean multiSelect;
    public final boolean includeVideo;
    public final boolean rememberSelected;
    public final boolean needCamera;
    public final boolean needCrop;
    public final int maxNum;
    public final int titleBgColor;
    public final int titleColor;
    public final int btnTextColor;
    public final int backResId;
    /** 0 leaves the status bar as the theme has it. */
    public final int statusBarColor;

    private ISListConfig(Builder b) {
        multiSelect = b.multiSelect;
        includeVideo = b.includeVideo;
        rememberSelected = b.rememberSelected;
        needCamera = b.needCamera;
        needCrop = b.needCrop;
        maxNum = b.maxNum;
        titleBgColor = b.titleBgColor;
        titleColor = b.titleColor;
        btnTextColor = b.btnTextColor;
        backResId = b.backResId;
        statusBarColor = b.statusBarColor;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private boolean includeVideo;
        private boolean rememberSelected = true;
        private boolean needCamera = true;
        private boolean needCrop;
        private int maxNum = 9;
        private int titleBgColor = 0xFF333333;
        private int titleColor = 0xFFFFFFFF;
        private int btnTextColor = 0xFFFFFFFF;
        private int backResId;
        private int statusBarColor;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder includeVideo(boolean includeVideo) {
            this.includeVideo = includeVideo;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
