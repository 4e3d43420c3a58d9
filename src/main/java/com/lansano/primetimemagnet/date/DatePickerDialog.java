/*
 * Wraps this package's spinner DatePicker in an AlertDialog; only code in this package can
 * construct it.
 */
package com.lansano.primetimemagnet.date;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A dialog with a spinner DatePicker styled by spinnerTheme; OK hands the chosen date to the
 * listener (monthOfYear counts from 0).
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context);
        // A spinnerTheme of 0 uses the dialog's context unthemed.
        final DatePicker datePicker = new DatePicker(spinnerTheme == 0 ? context : new ContextThemeWrapper(context, spinnerTheme));
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            // Clearing focus takes in a value still being typed into a spinner before the date is
            // read.
            datePicker.clearFocus();
            if (callback != null) {
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        // Cancel closes the dialog without calling the listener.
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> cancel());
    }
}
