package com.altefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list or spinner adapter of beans: each row shows the bean's label and carries the bean as its
 * tag, which the screens read on a tap.
 */
public abstract class BeanAdapter<T> extends ArrayAdapter<T> {

    protected BeanAdapter(Context context, List<T> beans) {
        super(context, android.R.layout.simple_list_item_1, beans);
    }

    protected abstract String label(T bean);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(super.getDropDownView(position, convertView, parent), position);
    }

    private View bind(View row, int position) {
        ((TextView) row).setText(label(getItem(position)));
        row.setTag(getItem(position));
        return row;
    }
}
