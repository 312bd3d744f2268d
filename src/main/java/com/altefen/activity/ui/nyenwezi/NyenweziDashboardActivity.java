/*
 * Shows the wallet dashboard screen. It sets up the drawer, puts a dashboard fragment into the
 * frame container and fills the wallet labels from a background fetch of the customer's basic
 * info. Two AsyncTasks start in onCreate. CustomerInfo saves the fetched info into AltefenPref and
 * then writes balance, account number, login name and padded person id to the TextViews on the
 * main thread. LoadSettings only stores its result in the public settings field. Both tasks share
 * restClient and altefenPref, and both report failures through showAlert unless IsSessionExpired
 * returns true for the error message.
 */
package com.altefen.activity.ui.nyenwezi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.andexert.library.RippleView;
import com.altefen.R;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.CustomerAccountInfo;
import com.altefen.bean.nyenwezi.NyenweziSettings;
import com.altefen.fragment.Nyenwezi.FundWalletFragment;
import com.altefen.fragment.Nyenwezi.NyenweziDashboardFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.NyenweziService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

public class NyenweziDashboardActivity extends BaseNyenweziDrawerActivity {
    private AltefenPref altefenPref;
    ProgressDialog progress;
    /**
     * Built once in onCreate with a user-agent header and shared by every service call in both
     * tasks.
     */
    public RestServiceClient restClient = null;
    private TextView tv_account_balance, tv_account_number, tv_account_name,tv_username, bank_name, tv_broker_number;
    /**
     * Assigned by LoadSettings on its background thread, so it stays null until that task's
     * service call returns.
     */
    public NyenweziSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        altefenPref = new AltefenPref(this);
        progress = new ProgressDialog(this);
        // Common.USER_AGENT is used as a format string, with the app version filled in.
        String applicationHeaderName = String.format(Common.USER_AGENT, Utils.getAppVersion(this));
        restClient = new RestServiceClient(applicationHeaderName);
        setContentView(R.layout.activity_nyenwezi_dashboard);

        super.onCreateDrawer(this, R.id.lnk_home, altefenPref) ;

        bank_name= findViewById(R.id.bank_name) ;
        bank_name.setText(altefenPref.getBankName());

        tv_account_balance= findViewById(R.id.tv_account_balance) ;
        tv_account_number= findViewById(R.id.tv_account_number) ;
        tv_account_name= findViewById(R.id.tv_account_name) ;
        tv_username= findViewById(R.id.tv_username) ;
        tv_broker_number = findViewById(R.id.tv_broker_number) ;

        RippleView rippleView = findViewById(R.id.rv_fund_account);
        // Swaps the fund-wallet fragment into the same frame and records it on the back stack, so
        // Back returns to the dashboard fragment.
        rippleView.setOnClickListener(v -> {
            FundWalletFragment fundFragment = FundWalletFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fundFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });

        // An AsyncTask instance can execute only once, which is why ReloadWallet builds a new
        // CustomerInfo rather than reusing this one.
        new CustomerInfo().execute();
        new LoadSettings().execute();

        // Committed without addToBackStack, so this fragment is the base content of the frame and
        // Back does not pop it.
        NyenweziDashboardFragment orderFragment = NyenweziDashboardFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, orderFragment);
        fragmentTransaction.commit();

    }

    /**
     * Refreshes the wallet labels by running a fresh CustomerInfo task through the same
     * fetch-and-fill path as onCreate.
     */
    public void ReloadWallet(){
        new CustomerInfo().execute();
    }

    public void showAlert(String title, String message) {
        // Not cancellable, so the dialog closes only through the OK button.
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel())
                .setCancelable(false).show();
    }

    private class LoadSettings extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        BasicCustomerInfo response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                NyenweziService service = new NyenweziService(altefenPref, restClient);
                settings = service.GetSetting() ;
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // A failure stays silent when IsSessionExpired returns true for its message; otherwise
            // the exception message is shown in an alert.
            if (success == false && IsSessionExpired(errorMessage) == false)
                showAlert(getString(R.string.label_error), errorMessage);
        }
    }

    private class CustomerInfo extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        BasicCustomerInfo response;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                response = service.GetCustomerBasicInfo(null);
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Hides the shared progress dialog if it is showing, whether the fetch worked or
            // failed.
            if (progress.isShowing())
                progress.dismiss();

            if (success) {
                // Saved to preferences before the labels are filled, so later reads of AltefenPref
                // see the same data shown here.
                altefenPref.setBasicCustomerInfo(response);
                // Wallet is the account opened under the sign-up offering
                CustomerAccountInfo account = new CustomerAccountInfo();
                // Takes the first account whose offering id equals the client setting's
                // signUpOfferring. If none matches, the empty CustomerAccountInfo built above is
                // what gets displayed.
                for(CustomerAccountInfo ac : response.getAccounts()){
                    if(ac.getOfferingId() == altefenPref.getClientSetting().getSignUpOfferring()){
                        account = ac;
                        break;
                    }
                }
                tv_account_balance.setText(Utils.formatCurrency(account.getBalance(), Common.CURRENCY_NGR));
                tv_account_number.setText(account.getAccountNumber());
                tv_account_name.setText(getString(R.string.label_wallet_account));
                tv_username.setText(altefenPref.getLoginName());
                // The person id is turned into text and passed to Utils.padLeftZeros with a width
                // of 6.
                tv_broker_number.setText(Utils.padLeftZeros(String.valueOf(altefenPref.getPersonID()), 6));

            } else if (IsSessionExpired(errorMessage) == false)
                showAlert(getString(R.string.label_error), errorMessage);
        }
    }
}
