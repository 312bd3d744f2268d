package com.altefen.maskedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.altefen.tools.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date field typed as dd/MM/yyyy.
 */
public class DateEditText extends EditText {

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The typed date, or null when the text is no real date such as 31/02/2027.
     */
    public Date getSelectedDate() {
        SimpleDateFormat format = new SimpleDateFormat(Common.DEFAULT_DATE_DISPLAY_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(getText().toString().trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean isDateValid() {
        return getText().toString().trim().matches("\\d{2}/\\d{2}/\\d{4}") && getSelectedDate() != null;
    }
}
