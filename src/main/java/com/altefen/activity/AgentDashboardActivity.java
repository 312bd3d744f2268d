package com.altefen.activity;

import androidx.fragment.app.Fragment;

import com.altefen.fragment.AgentDashboardFragment;

/**
 * The agent's dashboard: the same menu, starting on the agent's home.
 */
public class AgentDashboardActivity extends IbankDashboardActivity {

    @Override
    protected Fragment homeFragment() {
        return new AgentDashboardFragment();
    }
}
