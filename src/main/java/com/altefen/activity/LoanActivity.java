package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.CreateLoanFragment;

/**
 * Hosts the loan application, for the account number an agent typed or for the logged-in
 * customer.
 */
public class LoanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        if (savedInstanceState == null) {
            showFragment(CreateLoanFragment.newInstance(getIntent().getStringExtra("accountNumber")), false);
        }
    }
}
