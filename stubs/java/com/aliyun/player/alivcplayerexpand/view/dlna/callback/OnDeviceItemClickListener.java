package com.aliyun.player.alivcplayerexpand.view.dlna.callback;

/**
 * Stand-in for the Aliyun player UI module's cast-device pick callback.
 */
public interface OnDeviceItemClickListener {

    void onItemClick(int position);
}
