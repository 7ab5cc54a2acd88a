/*
 * Stand-in for DatePicker of AndroidPicker (no registry serves it), written from how this app
 * calls it: year, month and day wheels within a range (the months and days offered follow the
 * year and month chosen); submit calls the OnYearMonthDayPickListener with the date as
 * "2000", "01", "01".
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends DateTimePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2050, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay;
    private OnYearMonthDayPickListener onDatePickListener;
    /**
     * These are the platform's NumberPickers, unlike AndroidPicker, whose date wheels are its own
     * WheelView.
     */
    private NumberPicker yearWheel, monthWheel, dayWheel;
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();

    public DatePicker(Activity activity, int mode) {
        super(activity, mode);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void makeWheels(LinearLayout row) {
        // The mode passed to the constructor is stored but never read, so every mode gets year,
        // month and day wheels here; in AndroidPicker the year-and-month and month-and-day modes
        // leave one wheel out.
        yearWheel = addWheel(row);
        monthWheel = addWheel(row);
        dayWheel = addWheel(row);
        years.clear();
        List<String> labels = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y);
            labels.add(y + "年");
        }
        setItems(yearWheel, labels, Math.max(0, years.indexOf(selectedYear)));
        fillMonths();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = years.get(newVal);
                fillMonths();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = months.get(newVal);
                fillDays();
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = days.get(newVal);
            }
        });
    }

    private void fillMonths() {
        selectedYear = years.get(yearWheel.getValue());
        int from = selectedYear == startYear ? startMonth : 1;
        int to = selectedYear == endYear ? endMonth : 12;
        selectedMonth = fill(monthWheel, months, from, to, selectedMonth, "月");
        fillDays();
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int from = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int to = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (selectedYear == endYear && selectedMonth == endMonth) {
            to = Math.min(to, endDay);
        }
        selectedDay = fill(dayWheel, days, from, to, selectedDay, "日");
    }

    /** Puts from..to on the wheel, keeping selected where it is in range; returns the value chosen. */
    private static int fill(NumberPicker wheel, List<Integer> values, int from, int to, int selected, String unit) {
        values.clear();
        List<String> labels = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            values.add(v);
            labels.add(pad(v) + unit);
        }
        int chosen = Math.max(from, Math.min(selected, to));
        setItems(wheel, labels, chosen - from);
        return chosen;
    }

    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        selectedYear = years.get(yearWheel.getValue());
        selectedMonth = months.get(monthWheel.getValue());
        selectedDay = days.get(dayWheel.getValue());
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(selectedYear), pad(selectedMonth), pad(selectedDay));
        }
    }
}
