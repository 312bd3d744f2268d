package com.altefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altefen.R;
import com.altefen.activity.BaseActivity;

/**
 * Where an agent lands after a transfer: Transfer to other banks starts another one from the
 * choice of the source account.
 */
public class AgentTransferTypeSelectorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_type_fragment, container, false);
        view.findViewById(R.id.bt_other_banks).setOnClickListener(v ->
                ((BaseActivity) getActivity()).showFragment(new TransferSourceAccountFragment(), true));
        return view;
    }
}
