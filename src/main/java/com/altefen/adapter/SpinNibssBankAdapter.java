/*
 * Labels each bank with its name. The selected row's tag holds the whole NibssBankBean.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.NibssBankBean;

import java.util.ArrayList;

/**
 * Banks by name, for a spinner.
 */
public class SpinNibssBankAdapter extends BeanAdapter<NibssBankBean> {

    public SpinNibssBankAdapter(Context context, ArrayList<NibssBankBean> beans) {
        super(context, beans);
    }

    @Override
    protected String label(NibssBankBean bean) {
        return bean.getName();
    }
}
