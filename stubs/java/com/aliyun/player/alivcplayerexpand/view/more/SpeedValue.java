package com.aliyun.player.alivcplayerexpand.view.more;

/**
 * Stand-in for the Aliyun player UI module's playback speeds: 1, 1.25, 1.5 and 2 times.
 */
public enum SpeedValue {
    One(1f), OneQuartern(1.25f), OneHalf(1.5f), Twice(2f);

    private final float speed;

    SpeedValue(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}
