package com.lansano.primetimemagnet.date;

import android.content.Context;

/**
 * The platform date picker in its spinner mode, without the calendar.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context, null, 0, android.R.style.Widget_DatePicker);
        setCalendarViewShown(false);
        setSpinnersShown(true);
    }
}
