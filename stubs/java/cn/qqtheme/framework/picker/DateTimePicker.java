/*
 * Stand-in for DateTimePicker of AndroidPicker (no registry serves it), written from how this app
 * calls it: the base of the date picker and its mode constant.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;

public abstract class DateTimePicker extends WheelPicker {

    /** Year, month and day wheels. */
    public static final int YEAR_MONTH_DAY = 0;

    protected final int dateMode;

    public DateTimePicker(Activity activity, int dateMode) {
        super(activity);
        this.dateMode = dateMode;
    }
}
