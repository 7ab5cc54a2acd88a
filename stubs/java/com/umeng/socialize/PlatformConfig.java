package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform keys (no registry serves Umeng). No share platform is
 * reached here, so the keys are not used.
 */
public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
