package com.tencent.bugly.beta;

/**
 * Stand-in for Bugly's upgrade and hot-patch entry (the served Bugly AAR needs Tinker's classes,
 * which no registry serves). There is no Bugly service here: hooking Tinker and shutting down do
 * nothing.
 */
public final class Beta {

    private Beta() {
    }

    public static void installTinker(Object applicationLike) {
    }

    public static void unInit() {
    }
}
