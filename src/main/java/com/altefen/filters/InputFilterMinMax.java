/*
 * Each edit is judged on the whole text it would leave; the bounds are parsed once, in the
 * constructor.
 */
package com.altefen.filters;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a number field take only edits that leave it between min and max.
 */
public class InputFilterMinMax implements InputFilter {
    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        // Bounds that are not whole numbers throw NumberFormatException here.
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Text after the edit: the part before the replaced range, the new characters, then the
        // rest. With min 1 and max 12, typing "3" after "1" gives "13", so "" drops the keystroke;
        // null keeps it.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            // A cleared field is allowed, while other unparsable text, such as "-" or a number
            // beyond int range, is refused.
            return result.isEmpty() ? null : "";
        }
    }
}
