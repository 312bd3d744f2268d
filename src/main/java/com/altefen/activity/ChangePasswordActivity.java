/*
 * Reads the three fields, checks them on the UI thread and runs the request in a background Change
 * task, so the network call never blocks the screen. The task calls change(), which builds the
 * JSON body and posts it with the stored session. Because change() is protected and uses the
 * protected altefenPref and restClient, a subclass can reuse the same form and task but send the
 * values somewhere else. An error that carries the login-session text raises the expired-session
 * dialog instead of the plain alert.
 */
package com.altefen.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import org.json.JSONObject;

/**
 * Changes the login password: old, new and confirmation. RESULT_OK and finish on success, an
 * alert on failure.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText et_old, et_new, et_confirm;
    /**
     * Both are created in onCreate, so change() in this class or in a subclass depends on onCreate
     * having run first.
     */
    protected AltefenPref altefenPref;
    protected RestServiceClient restClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_secret);
        altefenPref = new AltefenPref(this);
        restClient = new RestServiceClient(String.format(Common.USER_AGENT, Utils.getAppVersion(this)));
        et_old = findViewById(R.id.et_old);
        et_new = findViewById(R.id.et_new);
        et_confirm = findViewById(R.id.et_confirm);
        findViewById(R.id.bt_save).setOnClickListener(v -> save());
    }

    private void save() {
        // The checks run in order and only the first failing field gets an error. For example, if
        // the new value is filled and the confirmation is empty, the confirmation is marked "Does
        // not match", not "Required".
        String oldValue = Utils.getText(et_old), newValue = Utils.getText(et_new), confirmValue = Utils.getText(et_confirm);
        if (oldValue.isEmpty()) {
            et_old.setError("Required");
        } else if (newValue.isEmpty()) {
            et_new.setError("Required");
        } else if (!newValue.equals(confirmValue)) {
            et_confirm.setError("Does not match");
        } else {
            // An AsyncTask runs only once, so each tap of Save builds a new task.
            new Change(oldValue, newValue).execute();
        }
    }

    /**
     * Sends the change; throws the server's error.
     */
    protected void change(String oldValue, String newValue) throws Exception {
        JSONObject json = new JSONObject();
        json.put("OldPassword", oldValue);
        json.put("NewPassword", newValue);
        String url = altefenPref.getClientSetting().getApiURL() + Common.urlChangePassword;
        // The token is "Altefen:" followed by the session id. The returned payload is dropped:
        // success only means that no exception left this call.
        Utils.getAltefenApiPayload(restClient.postBinaryToken(url, json.toString(), "Altefen:" + altefenPref.getSessionID()));
    }

    private class Change extends AsyncTask<String, Void, Boolean> {
        String oldValue, newValue, errorMessage;

        Change(String oldValue, String newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                change(oldValue, newValue);
            } catch (Exception e) {
                // Any failure, whether network, JSON or a server error, ends here. Its message
                // becomes the alert text or triggers the session check.
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                setResult(RESULT_OK);
                finish();
            } else if (!IsSessionExpired(errorMessage)) {
                showAlert(getString(R.string.label_error), errorMessage);
            }
        }
    }
}
