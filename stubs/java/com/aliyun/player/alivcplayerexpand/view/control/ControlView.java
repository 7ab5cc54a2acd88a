package com.aliyun.player.alivcplayerexpand.view.control;

/**
 * Stand-in for the Aliyun player UI module's control bar; here only its listener types (the bar
 * itself is built by AliyunVodPlayerView).
 */
public final class ControlView {

    private ControlView() {
    }

    public interface OnShowMoreClickListener {
        void showMore();
    }

    public interface OnOpenPlayListListener {
        void onOpen();
    }

    public interface OnControlViewHideListener {
        void onControlViewHide();
    }

    public interface OnControlViewShowListener {
        void onControlViewShow();
    }
}
