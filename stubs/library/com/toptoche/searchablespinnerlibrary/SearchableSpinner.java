package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Stand-in for the SearchableSpinner library, which no registry here serves: a plain Spinner
 * under that name. The app calls only Spinner's own members on it; picking an item works as on
 * any Spinner, without the library's search box.
 */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
