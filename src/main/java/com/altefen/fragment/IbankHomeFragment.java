/*
 * Shows the logged-in customer's accounts in a list and refreshes the customer's basic info in
 * preferences. onCreateView starts two background tasks. MyAccount runs only when there is
 * internet, shows the loading dialog and fills the list. GetCustomerBasicInfo always runs, with no
 * loader, and stores the result, which other screens such as CreateLoanFragment read from
 * preferences. Tapping a row opens DetailAccountActivity for that account.
 */
package com.altefen.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altefen.R;
import com.altefen.activity.DetailAccountActivity;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

import java.util.ArrayList;

public class IbankHomeFragment extends BaseFragment {

    private AltefenPref altefenPref;
    private ArrayList<MyAccountBean> lstAccountBean;
    ListView list;
    ProgressDialog progress;

    public IbankHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ibank_home_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        progress = new ProgressDialog(getContext());
        initRestClient();
        // The task starts before list is looked up, but its onPostExecute runs on the main thread
        // after onCreateView returns, so list is set by then.
        myAccount();
        changeTitle(R.string.my_account_string);
        list = view.findViewById(R.id.list);
        list.setOnItemClickListener((parent, itemView, position, id) -> {
            // This relies on MyAccountAdapter tagging each row view with its MyAccountBean; the
            // object id is passed as a string.
            MyAccountBean tag = (MyAccountBean) itemView.getTag();
            String objectId = String.valueOf(tag.getObjectID());
            Bundle bundle = new Bundle();
            bundle.putString("objectID", objectId);
            bundle.putString("accountType", tag.getAccountType());
            Intent intent = new Intent(getActivity(), DetailAccountActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        new GetCustomerBasicInfo().execute();

        return view;
    }

    private class GetCustomerBasicInfo extends AsyncTask<String, Void, Boolean> {
        BasicCustomerInfo info;
        String errorDetails = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            boolean result = false;
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                // Passes null rather than an account number, unlike the agent lookup in
                // CreateLoanFragment.
                info = service.GetCustomerBasicInfo(null);
                result = true;
            } catch (Exception e) {
                errorDetails = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                // isAdded guards getString, which throws once the fragment is detached;
                // session-expiry errors are left to IsSessionExpired.
                if (isAdded() && !IsSessionExpired(errorDetails)) {
                    showAlert(getContext(), getString(R.string.label_error), errorDetails);
                }

            } else {
                altefenPref.setBasicCustomerInfo(info);
            }
        }
    }

    private void myAccount() {
        if (Utils.haveInternet(getActivity())) {
            new MyAccount().execute();
        }
    }

    private class MyAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The isOnlyDeposits client setting is passed straight to the service to decide
                // which accounts are returned.
                lstAccountBean = new AltefenService(altefenPref, restClient).GetMyAccounts(altefenPref.getClientSetting().isOnlyDeposits());
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.lbl_loading));
            progress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before the attachment check, so it does not stay on screen
            // after the fragment goes away.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (!isAdded())
                return;

            if (result) {
                MyAccountAdapter adapter = new MyAccountAdapter(getActivity(), lstAccountBean);
                list.setAdapter(adapter);
            } else if (!IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }
}
