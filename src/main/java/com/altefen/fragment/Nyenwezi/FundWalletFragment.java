/*
 * Looks through the stored customer accounts and shows the number of the first one whose offering
 * id equals the client settings' sign-up offering, then the stored bank name. Everything comes
 * from AltefenPref, so nothing is fetched, and newInstance takes no arguments.
 */
package com.altefen.fragment.Nyenwezi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.fragment.AltefenPref;
import com.altefen.fragment.BaseFragment;

/**
 * Where to pay in to fund the wallet: the wallet's account number, the account under the sign-up
 * offering, and the bank's name.
 */
public class FundWalletFragment extends BaseFragment {

    public static FundWalletFragment newInstance() {
        return new FundWalletFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fund_wallet_fragment, container, false);
        AltefenPref altefenPref = new AltefenPref(getActivity());
        // Needs stored customer info; without it, the null result throws here.
        for (CustomerAccountInfo account : altefenPref.getBasicCustomerInfo().getAccounts()) {
            // The first match wins. With no match, the number keeps its layout text. Client
            // settings are parsed from JSON again on each pass.
            if (account.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring()) {
                ((TextView) view.findViewById(R.id.tv_wallet_account_number)).setText(account.getAccountNumber());
                break;
            }
        }
        ((TextView) view.findViewById(R.id.tv_bank_name)).setText(altefenPref.getBankName());
        return view;
    }
}
