/*
 * Reads "nameBiller", "product" and "mobileNetworkCode" from its arguments, which must be set,
 * since getArguments is used without a null check. It reuses the paybills3 layout, labelling the
 * field as a phone number and showing the form. On continue, both fields must hold a value. It
 * then builds a ValueBean for the product and an empty ValidationBean, and passes them with the
 * typed amount and number to PayBills4Fragment.
 */
package com.altefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.bean.ServicesBean;
import com.altefen.tools.Utils;

/**
 * Phone number and amount of an airtime purchase on the chosen network. It hands on the same keys
 * as PayBills3Fragment, so the payment runs through PayBills4Fragment and PayBills5Fragment.
 */
public class AirTimeEnterMobileFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paybills3_fragment, container, false);
        Bundle args = getArguments();
        EditText et_mobile_nro = view.findViewById(R.id.et_mobile_nro);
        EditText et_amount = view.findViewById(R.id.et_amount);
        ((TextView) view.findViewById(R.id.tv_label_)).setText(args.getString("nameBiller") + " - " + args.getString("product"));
        ((TextView) view.findViewById(R.id.rl_mobile_nro)).setText("Phone Number");
        view.findViewById(R.id.rl_mobile_form).setVisibility(View.VISIBLE);
        view.findViewById(R.id.bt_continue).setOnClickListener(v -> {
            // If either field is blank, an alert shows and nothing is passed on.
            if (!Utils.hasValue(et_mobile_nro) || !Utils.hasValue(et_amount)) {
                showAlert(getContext(), getString(R.string.label_error), "Error in Account/Phone Number or Amount");
                return;
            }
            // ValueBean is an inner class, so it needs an outer ServicesBean; that throwaway outer
            // is serialized along with it.
            ServicesBean.ValueBean product = new ServicesBean().new ValueBean();
            product.setCode(args.getString("mobileNetworkCode"));
            product.setName(args.getString("product"));
            product.setCustomerField("Phone Number");
            Bundle next = new Bundle();
            next.putSerializable("ServicesBean", product);
            // An empty ValidationBean, whose response code is "", stands in the place a customer
            // validation would fill.
            next.putSerializable("ValidationBean", new ServicesBean.ValidationBean());
            next.putSerializable("tv_biller_value", args.getString("nameBiller"));
            // Amount and phone number travel as text, not as parsed numbers.
            next.putSerializable("et_amount", Utils.getText(et_amount));
            next.putSerializable("et_mobile_nro", Utils.getText(et_mobile_nro));
            PayBills4Fragment fragment = new PayBills4Fragment();
            fragment.setArguments(next);
            ((BaseActivity) getActivity()).showFragment(fragment, true);
        });
        changeTitle(R.string.label_buy_airtime);
        return view;
    }
}
