package com.aliyun.player.alivcplayerexpand.theme;

/**
 * Stand-in for the Aliyun player UI module's control colours.
 */
public enum Theme {
    Orange
}
