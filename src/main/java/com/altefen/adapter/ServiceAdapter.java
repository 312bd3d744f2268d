/*
 * Supplies only the name as the label. A tapped row's tag still holds the whole ServicesBean.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.ServicesBean;

import java.util.ArrayList;

/**
 * Billers, or airtime networks, by name.
 */
public class ServiceAdapter extends BeanAdapter<ServicesBean> {

    public ServiceAdapter(Context context, ArrayList<ServicesBean> beans) {
        super(context, beans);
    }

    @Override
    protected String label(ServicesBean bean) {
        return bean.getName();
    }
}
