package com.aliyun.player.alivcplayerexpand.constants;

/**
 * Stand-in for the Aliyun player UI module's global settings.
 */
public class GlobalPlayerConfig {

    public static class PlayConfig {

        /**
         * Whether playback goes on while the screen is in the background.
         */
        public static boolean mEnablePlayBackground = false;
    }
}
