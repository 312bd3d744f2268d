/*
 * Shows the source account from the arguments "From_AccountName", "From_AccountNumber",
 * "From_AccountType" and "From_AccountBalance", which must be set. Transfer to other banks passes
 * number and balance to NibssTransferToOtherBanksFragment under the new keys "AccountNumber" and
 * "AccountBalance".
 */
package com.altefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.fragment.Nibss.NibssTransferToOtherBanksFragment;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

/**
 * Shows the chosen source account and the transfer types; Transfer to other banks opens the NIBSS
 * transfer from that account.
 */
public class TransferTypeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_type_fragment, container, false);
        // A missing string key prints as "null" and a missing balance reads 0.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_from_account)).setText(args.getString("From_AccountName") + "\n"
                + args.getString("From_AccountNumber") + " (" + args.getString("From_AccountType") + ")\n"
                + Utils.formatCurrency(args.getDouble("From_AccountBalance"), Common.CURRENCY_NGR));
        view.findViewById(R.id.bt_other_banks).setOnClickListener(v -> {
            // A fresh bundle with only these two values, so no other argument goes on to the NIBSS
            // screen.
            Bundle bundle = new Bundle();
            bundle.putString("AccountNumber", args.getString("From_AccountNumber"));
            bundle.putDouble("AccountBalance", args.getDouble("From_AccountBalance"));
            NibssTransferToOtherBanksFragment fragment = new NibssTransferToOtherBanksFragment();
            fragment.setArguments(bundle);
            ((BaseActivity) getActivity()).showFragment(fragment, true);
        });
        return view;
    }
}
