/*
 * Labels each option with its name. The row's tag keeps the full ValueBean for the tap handler.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.ServicesBean;

import java.util.ArrayList;

/**
 * A biller's options by name.
 */
public class ServiceDataAdapter extends BeanAdapter<ServicesBean.ValueBean> {

    public ServiceDataAdapter(Context context, ArrayList<ServicesBean.ValueBean> beans) {
        super(context, beans);
    }

    @Override
    protected String label(ServicesBean.ValueBean bean) {
        return bean.getName();
    }
}
