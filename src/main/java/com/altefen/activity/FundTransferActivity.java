package com.altefen.activity;

import android.os.Bundle;

import com.altefen.R;
import com.altefen.fragment.TransferSourceAccountFragment;

/**
 * Hosts the transfer steps, starting with the choice of the source account.
 */
public class FundTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        if (savedInstanceState == null) {
            showFragment(new TransferSourceAccountFragment(), false);
        }
    }
}
