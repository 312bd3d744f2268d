/*
 * Labels each offering with its name. The chosen row's tag keeps the full LightWeightOffering,
 * including its id.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.LightWeightOffering;

import java.util.ArrayList;

/**
 * Loan offerings by name, for a spinner.
 */
public class SpinOfferingAdapter extends BeanAdapter<LightWeightOffering> {

    public SpinOfferingAdapter(Context context, ArrayList<LightWeightOffering> beans) {
        super(context, beans);
    }

    @Override
    protected String label(LightWeightOffering bean) {
        return bean.getName();
    }
}
