package com.aliyun.player.alivcplayerexpand.view.gesturedialog;

import android.app.Activity;
import android.provider.Settings;

/**
 * Stand-in for the Aliyun player UI module's brightness helper: the brightness of an activity's
 * window on a 0-100 scale (the system brightness while the window sets none).
 */
public final class BrightnessDialog {

    private BrightnessDialog() {
    }

    public static int getActivityBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            return system * 100 / 255;
        }
        return (int) (brightness * 100);
    }
}
