/*
 * Reads the stored client settings once and puts their care line and email into the layout.
 */
package com.altefen.fragment.Nyenwezi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;

/**
 * The wallet dashboard's body: the customer-care line and email.
 */
public class NyenweziDashboardFragment extends BaseFragment {

    public static NyenweziDashboardFragment newInstance() {
        return new NyenweziDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nyenwezi_dashboard_fragment, container, false);
        // With no stored settings, this gives an empty settings object rather than null, so the
        // lines below do not throw.
        ClientSetting setting = new AltefenPref(getActivity()).getClientSetting();
        ((TextView) view.findViewById(R.id.tv_care_line)).setText(setting.getCustomerCareLine());
        ((TextView) view.findViewById(R.id.tv_care_email)).setText(setting.getCustomerCareEmail());
        return view;
    }
}
