package com.altefen.activity.ui.slider;

import android.content.Intent;
import android.os.Bundle;

import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.activity.LoginActivity;

/**
 * Welcome screen shown before login when the client setting useSlider is on. Continue opens the
 * login screen with the branch list it was given.
 */
public class SliderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        findViewById(R.id.bt_continue).setOnClickListener(v -> {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("branches", getIntent().getStringExtra("branches"));
            startActivity(intent);
            finish();
        });
    }
}
