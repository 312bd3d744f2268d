/*
 * Supplies BeanAdapter's label for an account. The row's tag is still the whole MyAccountBean.
 */
package com.altefen.adapter;

import android.content.Context;

import com.altefen.bean.MyAccountBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.util.ArrayList;

/**
 * The user's accounts with their type and balance.
 */
public class MyAccountAdapter extends BeanAdapter<MyAccountBean> {

    public MyAccountAdapter(Context context, ArrayList<MyAccountBean> beans) {
        super(context, beans);
    }

    @Override
    protected String label(MyAccountBean bean) {
        // Each row has two lines: for example "0123 - Savings", then the balance formatted with
        // the NGR currency constant.
        return bean.getAccountNumber() + " - " + bean.getAccountType() + "\n" + Utils.formatCurrency(bean.getAccountBalance(), Common.CURRENCY_NGR);
    }
}
