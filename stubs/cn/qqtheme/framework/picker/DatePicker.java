/**
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework.picker): a bottom dialog with
 * year / month / day NumberPickers kept inside the range; confirm hands the listener the
 * picked date as "yyyy", "MM", "dd".
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker {
    public interface OnYearMonthDayPickListener {
        /** onDatePicked(year, month, day). */
        default void a(String year, String month, String day) {
        }
    }

    private final Activity activity;
    private int topLineColor = 0xFFDDDDDD, labelColor = 0xFF333333, cancelColor = 0xFF333333, submitColor = 0xFF333333;
    private Integer textColor;
    private boolean cancelOnTouchOutside, useWeight, resetWhileWheel = true;
    private int topPadding;
    private int[] start = {1900, 1, 1}, end = {2100, 12, 31}, selected;
    private OnYearMonthDayPickListener listener;
    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;
    private NumberPicker year, month, day;
    private int minMonth, minDay;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        selected = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)};
    }

    /** setTopLineColor: the line under the buttons. */
    public void A(int color) {
        topLineColor = color;
    }

    /** setDividerColor: the platform NumberPicker draws its own dividers, so this is kept unused. */
    public void u(int color) {
    }

    /** setLabelTextColor: the 年 / 月 / 日 labels. */
    public void v(int color) {
        labelColor = color;
    }

    /** setTextColor: the wheels' text (Android 10 and later). */
    public void n(int color) {
        textColor = color;
    }

    /** setSubmitTextColor. */
    public void k(int color) {
        submitColor = color;
    }

    /** setCancelTextColor. */
    public void g(int color) {
        cancelColor = color;
    }

    /** setCanceledOnTouchOutside. */
    public void b(boolean cancel) {
        cancelOnTouchOutside = cancel;
    }

    /** setUseWeight: the wheels share the width equally. */
    public void n(boolean use) {
        useWeight = use;
    }

    /** setTopPadding, in px above the wheels. */
    public void t(int px) {
        topPadding = px;
    }

    /** setSelectedItem. */
    public void c(int y, int m, int d) {
        selected = new int[]{y, m, d};
    }

    /** setRangeStart. */
    public void d(int y, int m, int d) {
        start = new int[]{y, m, d};
    }

    /** setRangeEnd. */
    public void e(int y, int m, int d) {
        end = new int[]{y, m, d};
    }

    /** setResetWhileWheel: a new year or month moves the lower wheels back to their first value. */
    public void o(boolean reset) {
        resetWhileWheel = reset;
    }

    /** setOnDatePickListener. */
    public void a(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    /** setOnDismissListener. */
    public void a(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        if (dialog != null) dialog.setOnDismissListener(listener);
    }

    /** isShowing. */
    public boolean i() {
        return dialog != null && dialog.isShowing();
    }

    /** dismiss. */
    public void a() {
        if (dialog != null) dialog.dismiss();
    }

    /** show. */
    public void m() {
        if (dialog == null) dialog = build();
        int[] sel = clamp(selected);
        Wheels.fill(year, range(start[0], end[0], false), sel[0] - start[0]);
        refreshMonths(sel[1]);
        refreshDays(sel[2]);
        dialog.show();
    }

    private Dialog build() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, topPadding, 0, 0);
        float weight = useWeight ? 1f : 0f;
        year = Wheels.column(row, weight);
        label(row, "年");
        month = Wheels.column(row, weight);
        label(row, "月");
        day = Wheels.column(row, weight);
        label(row, "日");
        if (textColor != null && Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker p : new NumberPicker[]{year, month, day}) p.setTextColor(textColor);
        }
        year.setOnValueChangedListener((p, o, n) -> {
            refreshMonths(resetWhileWheel ? 0 : currentMonth());
            refreshDays(resetWhileWheel ? 0 : currentDay());
        });
        month.setOnValueChangedListener((p, o, n) -> refreshDays(resetWhileWheel ? 0 : currentDay()));
        Dialog d = Wheels.dialog(activity, row, topLineColor, cancelColor, submitColor, cancelOnTouchOutside, () -> {
            selected = new int[]{currentYear(), currentMonth(), currentDay()};
            if (listener != null) {
                listener.a(String.valueOf(selected[0]), pad(selected[1]), pad(selected[2]));
            }
        });
        d.setOnDismissListener(dismissListener);
        return d;
    }

    private void label(LinearLayout row, String text) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextColor(labelColor);
        row.addView(t);
    }

    private int currentYear() {
        return start[0] + year.getValue();
    }

    private int currentMonth() {
        return minMonth + month.getValue();
    }

    private int currentDay() {
        return minDay + day.getValue();
    }

    /** Month values for the current year; keeps want if it is in range, else the nearest end. */
    private void refreshMonths(int want) {
        int y = currentYear();
        minMonth = y == start[0] ? start[1] : 1;
        int max = y == end[0] ? end[1] : 12;
        Wheels.fill(month, range(minMonth, max, true), Math.max(want, minMonth) - minMonth);
    }

    private void refreshDays(int want) {
        int y = currentYear(), m = currentMonth();
        minDay = y == start[0] && m == start[1] ? start[2] : 1;
        int max = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (y == end[0] && m == end[1]) max = Math.min(max, end[2]);
        Wheels.fill(day, range(minDay, max, true), Math.max(want, minDay) - minDay);
    }

    private int[] clamp(int[] date) {
        if (compare(date, start) < 0) return start;
        if (compare(date, end) > 0) return end;
        return date;
    }

    private static int compare(int[] a, int[] b) {
        return a[0] != b[0] ? a[0] - b[0] : a[1] != b[1] ? a[1] - b[1] : a[2] - b[2];
    }

    private static String[] range(int from, int to, boolean pad) {
        String[] values = new String[Math.max(to - from + 1, 0)];
        for (int i = 0; i < values.length; i++) values[i] = pad ? pad(from + i) : String.valueOf(from + i);
        return values;
    }

    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
