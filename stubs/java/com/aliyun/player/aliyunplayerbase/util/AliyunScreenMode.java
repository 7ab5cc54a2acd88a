package com.aliyun.player.aliyunplayerbase.util;

/**
 * Stand-in for the Aliyun player UI module's screen modes.
 */
public enum AliyunScreenMode {
    Small, Full
}
