/*
 * Lists the user's accounts as transfer sources and passes the chosen one to TransferTypeFragment.
 * onCreateView reads the optional "transfer" flag, starts GetMyAccounts when there is internet,
 * and wires the row click. The task fetches the accounts through AltefenService on a background
 * thread into lstAccountBean. onPostExecute binds them with MyAccountAdapter or reports the error.
 * The host activity must be a FundTransferActivity, because its action bar is reached through that
 * cast.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.activity.FundTransferActivity;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class TransferSourceAccountFragment extends BaseFragment {

    private AltefenPref altefenPref;
    private ArrayList<MyAccountBean> lstAccountBean;
    ListView list;
    private boolean transfers = false;
    ProgressBar pb_icon;
    ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.transfer_source_account_fragment, container, false);

        altefenPref = new AltefenPref(getActivity());

        // Must run before myAccountTransfer, because the task passes restClient to AltefenService.
        initRestClient();

        pb_icon = view.findViewById(R.id.img_icon);
        progress = view.findViewById(R.id.progress);

        if (getArguments() != null) {
            // Without arguments, transfers stays false.
            transfers = getArguments().getBoolean("transfer");
        }

        // execute runs onPreExecute immediately, so pb_icon must already be found above. The list
        // is bound only in onPostExecute, after the list lookup below.
        myAccountTransfer();
        ((FundTransferActivity) getActivity()).getSupportActionBar().setTitle(R.string.label_transfers_funds);

        list = view.findViewById(R.id.list);
        list.setOnItemClickListener((adapterView, view1, i, l) -> {

            // The cast relies on each row view's tag holding its MyAccountBean.
            MyAccountBean myAccountBean = (MyAccountBean) view1.getTag();

            //go next
            Bundle bundle = new Bundle();
            bundle.putString("From_AccountNumber", myAccountBean.getAccountNumber());
            bundle.putString("From_AccountType", myAccountBean.getAccountType());
            bundle.putString("From_AccountName", myAccountBean.getCustomerName());
            // The balance travels as a double alongside the number, type and customer name of the
            // source account.
            bundle.putDouble("From_AccountBalance", myAccountBean.getAccountBalance());

            TransferTypeFragment transferTypeFragment = new TransferTypeFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, transferTypeFragment);
            transferTypeFragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        });
        return view;
    }

    //get my account details
    private void myAccountTransfer() {
        // With no connection no task runs, and the list stays empty without any message.
        if (Utils.haveInternet(getActivity()))
            new GetMyAccounts().execute();
    }

    //Background Async task to load data from get my account
    private class GetMyAccounts extends AsyncTask<String, Void, Boolean> {

        String errorMessage;

        @Override
        protected Boolean doInBackground(String... args) {

            try {
                // lstAccountBean is replaced only when the call returns. An exception leaves it
                // unchanged and reports failure.
                lstAccountBean = new AltefenService(altefenPref, restClient).GetMyAccounts(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Boolean success) {
            // The spinner is hidden even when the fragment is detached. The isAdded check then
            // stops getActivity and getString from running without a host.
            pb_icon.setVisibility(View.GONE);
            if (!isAdded())
                return;
            if (success) {

                MyAccountAdapter myAccountAdapter = new MyAccountAdapter(getActivity(), lstAccountBean);
                list.setAdapter(myAccountAdapter);
            } else {
                // The alert is shown only when IsSessionExpired returns false for this message.
                if (!IsSessionExpired(errorMessage))
                    showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }

}
