package com.altefen.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An amount field whose text may carry a currency sign and thousands separators.
 */
public class CurrencyEditText extends EditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The amount without its sign and separators: "N1,250.50" gives 1250.5, no digits give 0.
     */
    public double getCleanDoubleValue() {
        String clean = getText().toString().replaceAll("[^0-9.]", "");
        try {
            return clean.isEmpty() ? 0 : Double.parseDouble(clean);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
