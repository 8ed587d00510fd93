/**
 * Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework): a dialog with the system date
 * picker limited to a range and an OK button that hands the picked year, month and day (two digits)
 * to the listener. The colour, line and text-size setters of the original are accepted and ignored.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void a(String year, String month, String day);
    }

    private final Activity activity;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private OnYearMonthDayPickListener listener;
    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;

    public DatePicker(Activity activity) {
        this.activity = activity;
        start.set(1900, 0, 1);
        end.set(2100, 11, 31);
    }

    /** setTopLineColor, setLabelTextColor, setDividerColor, setTextColor, setSubmitTextColor, setCancelTextColor. */
    public void A(int color) {
    }

    public void u(int color) {
    }

    public void v(int color) {
    }

    public void n(int color) {
    }

    public void k(int color) {
    }

    public void g(int color) {
    }

    /** setCanceledOnTouchOutside, setCycleDisable, setResetWhileWheel. */
    public void b(boolean value) {
    }

    /**
     * Empty here, like b above and o below. The dialog keeps its own touch-outside default, and
     * because it shows the system picker it has no wheels whose cycling or resetting these could
     * set.
     */
    public void n(boolean value) {
    }

    public void o(boolean value) {
    }

    /** setTopPadding. */
    public void t(int padding) {
    }

    /** setSelectedItem (month 1–12). */
    public void c(int year, int month, int day) {
        selected.set(year, month - 1, day);
    }

    /** setRangeStart. */
    public void d(int year, int month, int day) {
        start.set(year, month - 1, day);
    }

    /** setRangeEnd. */
    public void e(int year, int month, int day) {
        end.set(year, month - 1, day);
    }

    /** setOnDatePickListener: the last one set hears the pick. */
    public void a(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void a(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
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
        android.widget.DatePicker picker = new android.widget.DatePicker(activity);
        picker.setMinDate(start.getTimeInMillis());
        picker.setMaxDate(end.getTimeInMillis());
        Calendar at = selected.after(end) ? end : selected.before(start) ? start : selected;
        picker.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // Only an OK button is added, unlike the library's picker, which also has a cancel button
        // in its top bar. Any other way of closing the dialog here dismisses it without calling
        // the pick listener.
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(picker);
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(dismissListener);
        ok.setOnClickListener(v -> {
            selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            if (listener != null) {
                listener.a(String.valueOf(picker.getYear()), String.format(Locale.US, "%02d", picker.getMonth() + 1),
                        String.format(Locale.US, "%02d", picker.getDayOfMonth()));
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
