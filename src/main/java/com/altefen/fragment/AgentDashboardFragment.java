/*
 * One account-number field and an apply button: a click checks the field first and only then opens
 * LoanActivity.
 */
package com.altefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.altefen.R;
import com.altefen.activity.LoanActivity;
import com.altefen.tools.Utils;

/**
 * The agent's home: a customer's account number and the loan application for that customer.
 */
public class AgentDashboardFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agent_dashboard_fragment, container, false);
        EditText et_account_number = view.findViewById(R.id.et_account_number);
        view.findViewById(R.id.bt_apply_loan).setOnClickListener(v -> {
            String accountNumber = Utils.getText(et_account_number);
            // Empty text puts the error on the field and starts nothing.
            if (accountNumber.isEmpty()) {
                et_account_number.setError("Account number is required");
            } else {
                Intent intent = new Intent(getActivity(), LoanActivity.class);
                // LoanActivity must read this same extra key, "accountNumber".
                intent.putExtra("accountNumber", accountNumber);
                startActivity(intent);
            }
        });
        return view;
    }
}
