/*
 * Stand-in for the PayUMoney SDK's SdkCustomDatePicker: a month/year picker dialog (card expiry).
 * build(month, year, ok, cancel) makes it with month 0-11 and years from this year on (a month or
 * year out of range starts at this month / this year); getSelectedMonth (0-11) and
 * getSelectedYear read the pickers.
 */
package com.payUMoney.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class SdkCustomDatePicker {

    private static final int YEARS_AHEAD = 20;

    private final Context context;
    private AlertDialog dialog;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    public SdkCustomDatePicker(Context context) {
        this.context = context;
    }

    public void build(int month, int year, DialogInterface.OnClickListener positiveListener,
                      DialogInterface.OnClickListener negativeListener) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(Arrays.copyOf(DateFormatSymbols.getInstance().getShortMonths(), 12));
        monthPicker.setValue(month >= 0 && month <= 11 ? month : now.get(Calendar.MONTH));

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(thisYear);
        yearPicker.setMaxValue(thisYear + YEARS_AHEAD);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year >= thisYear && year <= thisYear + YEARS_AHEAD ? year : thisYear);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(monthPicker, params);
        layout.addView(yearPicker, params);

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
