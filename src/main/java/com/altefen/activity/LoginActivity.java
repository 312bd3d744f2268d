/*
 * login() checks the fields, then starts a Login task. The task shows a non-cancelable progress
 * dialog and posts the credentials. It then writes each session field into AltefenPref and, after
 * those writes, fetches the customer's basic info with the same AltefenPref and client. Back on
 * the UI thread, onPostExecute closes the dialog and either alerts or stores the info and opens a
 * dashboard. The dashboard is chosen from the stored login mode and the client setting's wallet
 * URL.
 */
package com.altefen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.altefen.R;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import org.json.JSONObject;

/**
 * Logs the user in, stores the session and the user's facts, loads the customer's basic info and
 * opens the dashboard that fits the user: the agent's, the wallet's or internet banking's.
 */
public class LoginActivity extends BaseActivity {
    private EditText et_username, et_password;
    private AltefenPref altefenPref;
    private RestServiceClient restClient;
    /**
     * The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        altefenPref = new AltefenPref(this);
        restClient = new RestServiceClient(String.format(Common.USER_AGENT, Utils.getAppVersion(this)));
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
    }

    private void login() {
        String userName = Utils.getText(et_username);
        String password = Utils.getText(et_password);
        // The user name is checked first, so only one field shows an error at a time.
        if (userName.isEmpty()) {
            et_username.setError("User name is required");
        } else if (password.isEmpty()) {
            et_password.setError("Password is required");
        } else {
            new Login(userName, password).execute();
        }
    }

    private class Login extends AsyncTask<String, Void, Boolean> {
        String userName, password, errorMessage;
        BasicCustomerInfo customerInfo;

        Login(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            progress.setMessage(getString(R.string.label_processing));
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                JSONObject request = new JSONObject();
                request.put("UserName", userName);
                request.put("Password", password);
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlLogin;
                // No session exists yet, so the token is the bare "Altefen:" prefix. The payload
                // is parsed as a JSON object holding the session.
                JSONObject session = new JSONObject(Utils.getAltefenApiPayload(restClient.postBinaryToken(url, request.toString(), "Altefen:")));
                // Each getString, getInt or getBoolean throws if its key is missing or has the
                // wrong type, and that fails the whole login with the JSON error's message.
                altefenPref.setSessionID(session.getString("SessionId"));
                altefenPref.setLoginName(session.getString("UserName"));
                altefenPref.setPersonID(session.getInt("PersonId"));
                altefenPref.setCustomerID(session.getInt("CustomerId"));
                altefenPref.setLoginMode(session.getInt("LoginMode"));
                altefenPref.setBankName(session.getString("BankName"));
                altefenPref.setCustomerHasPin(session.getBoolean("HasPin"));
                altefenPref.setCustomerHasTemporyPin(session.getBoolean("HasTemporaryPin"));
                // This runs after the session fields above are stored in the same AltefenPref it
                // receives. An exception here still fails the login.
                customerInfo = new AltefenService(altefenPref, restClient).GetCustomerBasicInfo(null);
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is closed first so that it does not cover the alert or the next screen.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Unlike the other screens, a failure here is always a plain alert with no session
            // check.
            if (!success) {
                showAlert(getString(R.string.label_error), errorMessage);
                return;
            }
            // The customer info is written on the UI thread, only after a successful login.
            altefenPref.setBasicCustomerInfo(customerInfo);
            // The agent login wins. Otherwise, a non-empty wallet service URL picks the wallet
            // dashboard, and when it is null or empty the internet banking dashboard stays. For
            // example, a non-agent user with a wallet URL set goes to NyenweziDashboardActivity.
            Class<?> dashboard = IbankDashboardActivity.class;
            if (altefenPref.isLoginAgent()) {
                dashboard = AgentDashboardActivity.class;
            } else if (!Utils.isNullOrEmpty(altefenPref.getClientSetting().getNyenweziServiceUrl())) {
                dashboard = NyenweziDashboardActivity.class;
            }
            startActivity(new Intent(LoginActivity.this, dashboard));
        }
    }
}
