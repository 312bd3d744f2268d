/*
 * Shows the "transactionObject" extra through String.valueOf, so a missing extra reads "null". The
 * layout's action button serves only to close the screen.
 */
package com.altefen.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.altefen.R;

/**
 * Shows the receipt handed in as "transactionObject"; Close finishes.
 */
public class ReceiptViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        ((TextView) findViewById(R.id.tv_receipt)).setText(String.valueOf(getIntent().getSerializableExtra("transactionObject")));
        findViewById(R.id.bt_action).setOnClickListener(v -> finish());
    }
}
