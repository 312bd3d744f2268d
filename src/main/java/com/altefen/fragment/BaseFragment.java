/*
 * Supplies shared helpers for the app's fragments: progress dialogs, alerts, toasts, keyboard
 * hiding, button enabling, title changes, a device id lookup, request signing and parsing of
 * account-name responses. Subclasses call initRestClient so that restClient exists before they
 * hand it to the nested background tasks. Each nested AsyncTask does its network work in
 * doInBackground, records any failure message in errorDetails instead of throwing, and reports on
 * the main thread in onPostExecute. Depending on the task, it reports through an OnTaskCompleted
 * listener, an alert, or by starting the printing screen. The tasks read the session id and API
 * URLs from the AltefenPref passed to them.
 */
package com.altefen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.AgentDashboardActivity;
import com.altefen.activity.PrintingActivity;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.Enum.PrinterTypes;
import com.altefen.bean.PINValidationResponse;
import com.altefen.bean.PrintBean;
import com.altefen.bean.TransactionBean;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.PrintingService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Null until initRestClient runs; the nested tasks take a client as a constructor argument
     * rather than reading this field.
     */
    public RestServiceClient restClient = null;
    ProgressDialog progressDialog;
    /**
     * One generator per fragment, so its record of recently issued values is shared by every call
     * made through this fragment.
     */
    public RandomGenerator randomGenerator = new RandomGenerator();

    public void initRestClient() {
        // The user agent is the USER_AGENT format with the app version filled in, which needs the
        // fragment attached because getActivity() is passed in.
        String userAgent = String.format(Common.USER_AGENT, Utils.getAppVersion(this.getActivity()));
        this.restClient = new RestServiceClient(userAgent);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    public void showDialog(int title, int message) {
        this.showDialog(this.getString(title), this.getString(message));
    }

    public void showDialog(String title, String message) {
        // Each call replaces the stored reference, so dismissDialog can only close the most
        // recently shown dialog.
        this.progressDialog = ProgressDialog.show(this.getActivity(), title, message, true);
        // Not cancelable by the user, so the dialog stays until dismissDialog is called.
        this.progressDialog.setCancelable(false);
    }

    /**
     * The context is passed in rather than taken from getActivity(), so callers can show the alert
     * on an activity they kept earlier, as ReverseTransaction does.
     */
    public void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever shown or the last one is already closed.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.hide();
        }

    }

    public void showLongToast(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int message) {
        Toast.makeText(this.getActivity(), this.getString(message), Toast.LENGTH_SHORT).show();
    }

    public void hideSoftKeyboard() {
        // Only acts when some view has focus, since the window token comes from the focused view.
        if (this.getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Reads the stream as text and parses it as JSON. When Payload is present, the result first
     * defaults to the whole payload string. The payload is then parsed as a JSON object, and
     * AccountName, when present, replaces that default.
     */
    public String handleAccountName(InputStream result) throws Exception {
        String finalResult = Utils.convertStreamToString(result);
        Log.i("Result  ", finalResult);
        JSONObject jsonResponse = new JSONObject(finalResult);
        String accountName = null;
        if (!jsonResponse.isNull("Payload") && jsonResponse.getString("Payload") != null) {
            String payload = jsonResponse.getString("Payload");
            accountName = payload;
            JSONObject jObjPayload = new JSONObject(payload);
            if (!jObjPayload.isNull("AccountName") && jObjPayload.getString("AccountName") != null) {
                accountName = jObjPayload.getString("AccountName");
                // The name is cut at the first '[' only when that bracket is past the first
                // character; for example "SAMPLE NAME [X]" becomes "SAMPLE NAME " with its
                // trailing space kept, while "[X]" stays whole.
                if (accountName.indexOf('[') > 0) {
                    accountName = accountName.split("\\[")[0];
                }
            }
        } else if (!jsonResponse.isNull("ErrorDetails") && jsonResponse.getString("ErrorDetails") != null) {
            finalResult = jsonResponse.getString("ErrorDetails");
            throw new Exception(finalResult);
        }

        return accountName;
    }


    public boolean IsSessionExpired(String error) {
        // Detection depends on the server text containing this fixed phrase; null, empty or any
        // other error returns false and shows no dialog.
        if (error != null && !error.isEmpty() && error.contains("The Login session for user")) {
            this.SessionExpired(error);
            return true;
        } else {
            return false;
        }
    }

    public void SessionExpired(String error) {
        // Skipped while the host activity is finishing, so no dialog is attached to a closing
        // window.
        if (!this.getActivity().isFinishing()) {
            new AlertDialog.Builder(this.getActivity()).setTitle("Session Expired").setMessage("Your session has expired, please Login to continue.").setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    // Pressing OK finishes the host activity, not just the dialog.
                    BaseFragment.this.getActivity().finish();
                }
            }).show();
        }

    }

    public String getAuthorization(String payload, AltefenPref altefenPref) {
        // Hashes the payload joined with the primary key from client settings, so the payload must
        // match the exact text sent or the hash differs.
        String auth = Utils.base64Sha512(payload + altefenPref.getClientSetting().getMagtiponPrimaryKey());
        // The header value is the fixed prefix, a space, the username, a colon and then the hash.
        auth = "magtipon " + altefenPref.getClientSetting().getMagtiponUsername() + ":" + auth;
        return auth;
    }

    public String GetIMEI() {
        String IMEINumber = "";
        Context context = this.getContext();

        try {
            // Without READ_PHONE_STATE nothing is read and the empty string is returned.
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // From Android 10 on, ANDROID_ID is returned instead of a telephony device id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    IMEINumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Below Android 10 the telephony device id is preferred, with ANDROID_ID used
                    // when it is null.
                    IMEINumber = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the method then returns whatever value was set before the
            // failure, normally the empty string.
            Log.i("GetIMEI: ", e.getMessage());
        }

        return IMEINumber;
    }

    public void toggleButtonState(Button button, boolean isEnabled) {
        if (isEnabled) {
            button.setAlpha(1.0F);
            button.setEnabled(true);
        } else {
            // Disabled buttons are dimmed to 30% opacity as well as made unclickable.
            button.setAlpha(0.3F);
            button.setEnabled(false);
        }

    }

    public void changeTitle(int title) {
        // From Android 6.0 the activity title is set directly; below that the host must be an
        // AgentDashboardActivity, because the cast fails for any other activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getActivity().setTitle(title);
        } else {
            AgentDashboardActivity agentDashboardActivity = (AgentDashboardActivity)this.getActivity();
            agentDashboardActivity.getSupportActionBar().setTitle(title);
        }
    }


    /**
     * Hands out numbers from 1000 to 9999 that do not repeat among the values still held in ints.
     */
    public class RandomGenerator {
        List<Integer> ints = new ArrayList();
        int size = 50;
        Random random;

        RandomGenerator() {
            this.ints.clear();
            this.random = new Random();
        }

        public int generate() {
            // The history is cleared only once it holds more than size entries, so up to 51 values
            // are remembered before repeats become possible again.
            if (this.ints.size() > this.size) {
                this.ints.clear();
            }

            int index;
            // Redraws until the value is at least 1000 and not already issued; for example a draw
            // of 523 is rejected, while 4821 is accepted if unseen. With at most 51 of 9000
            // possible values taken, the loop ends after few draws.
            for(index = this.random.nextInt(10000); index < 1000 || this.ints.contains(index); index = this.random.nextInt(10000)) {
                ;
            }

            this.ints.add(index);
            return index;
        }
    }

    /**
     * Loads a transaction and its target account's customer details off the main thread, then
     * opens the printing screen with a receipt built from them.
     */
    public class PrintTransaction extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient;
        AltefenPref altefenPref;
        TransactionBean transactionBean;

        String errorDetails = "";
        ProgressDialog progress;
        BasicCustomerInfo customerInfo;
        int transactionId = 0;


        public PrintTransaction(RestServiceClient restClient, AltefenPref altefenPref, int transactionId) {
            this.transactionId = transactionId;
            this.restClient = restClient;
            this.altefenPref = altefenPref;
        }

        protected Boolean doInBackground(String... params) {
            try {
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                transactionBean = altefenService.GetTransaction(transactionId);
                // The customer lookup needs the target account number, so a missing target account
                // ends the task with this message.
                if (transactionBean.getTargetAccount() == null)
                    throw new Exception("Cannot print receipt for this transaction.\r\nTarget account is null!");

                // Runs only after GetTransaction succeeds; a failure in either call is caught
                // below and becomes errorDetails.
                customerInfo = altefenService.GetCustomerBasicInfo(transactionBean.getTargetAccount().getAccountNumber());

            } catch (Exception e) {
                errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and needs the fragment attached, since
            // it uses getActivity().
            this.progress = new ProgressDialog(getActivity());
            this.progress.setMessage("Please wait...");
            this.progress.setCancelable(false);
            this.progress.show();
        }

        protected void onPostExecute(Boolean result) {
            if (this.progress.isShowing()) {
                this.progress.dismiss();
            }
            // The progress dialog is closed before this check, so it does not stay on screen when
            // the fragment has been detached.
            if (getActivity() == null)
                return;
            if(result)
            {
                PrintingService printingService = new PrintingService(altefenPref.getBankName());
                PrintBean printBean = printingService.buildPrintDocument(transactionBean, customerInfo);
                // The customer care line from client settings is set as the footer after the
                // document is built.
                printBean.setFooter("Customer Care - " + altefenPref.getClientSetting().getCustomerCareLine());
                Intent intent = new Intent(getActivity(), PrintingActivity.class);
                // PrintingActivity receives a Bluetooth default printer type by enum name and the
                // receipt under the "model" key.
                intent.putExtra("defaultPrinterType", PrinterTypes.Bluetooth.name());
                intent.putExtra("model", printBean);
                startActivity(intent);
            }
            else
                showAlert(getContext(), null, errorDetails);
        }
    }

    /**
     * Checks a customer's transaction PIN against the client API and passes the verdict to the
     * listener.
     */
    public class ValidateTransactionPIN extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String SessionId;
        String errorDetails = "";
        private OnTaskCompleted _listener;
        AltefenPref altefenPref;
        String pin;
        int customerId;
        PINValidationResponse response;

        public ValidateTransactionPIN(OnTaskCompleted listener, RestServiceClient restClient, AltefenPref altefenPref, int customerId, String pin) {
            this._listener = listener;
            this.restClient = restClient;
            // The session id is read once here, so the request uses the session that was current
            // when the task was created.
            this.SessionId = altefenPref.getSessionID();
            this.pin = pin;
            this.customerId = customerId;
            this.altefenPref = altefenPref;
        }

        protected Boolean doInBackground(String... params) {
            try {
                String user = "Altefen:" + this.SessionId;
                // The customerId and pin are formatted into the urlPINValidate template and
                // appended to the client API URL from settings.
                String url = this.altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlPINValidate, this.customerId, this.pin);
                String result = this.restClient.getCommon(url, user);
                // The raw response is unwrapped to its payload, which Gson then maps onto
                // PINValidationResponse using the type token.
                String payload = Utils.getNibssApiPayload(result);
                this.response = ((PINValidationResponse) Utils.getApiJsonObject(payload, new TypeToken<PINValidationResponse>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
                this.errorDetails = e.getMessage();
                return false;
            }
            return true;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Boolean result) {
            // Results are dropped when the fragment is no longer added; on success the listener
            // gets the response's validity and a null error, and on failure it gets false and the
            // recorded message.
            if (BaseFragment.this.isAdded())
                if (result)
                    this._listener.onPINValidateTaskCompleted(this.response.IsValid(), null);
                else
                    this._listener.onPINValidateTaskCompleted(false, this.errorDetails);
        }
    }


    /**
     * Asks the API to reverse a transaction and alerts the user only when the reversal fails.
     */
    public class ReverseTransaction extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String SessionId;
        int transactionId;
        AltefenPref altefenPref;
        String errorDetails = "";
        /**
         * Captured when the task object is constructed, while the fragment is attached;
         * getActivity() may return null by the time the task finishes.
         */
        Activity activity = getActivity();

        public ReverseTransaction(RestServiceClient restClient, AltefenPref altefenPref, int transactionId) {
            this.restClient = restClient;
            this.SessionId = altefenPref.getSessionID();
            this.altefenPref = altefenPref;
            this.transactionId = transactionId;
        }

        protected Boolean doInBackground(String... params) {
            try {
                Log.i("Reversing Transaction", "transactionId:"+transactionId);
                String user = "Altefen:" + this.SessionId;

                // The transaction id is appended directly to the reversal path, and the call is a
                // token-authorised post with no body.
                String url = this.altefenPref.getClientSetting().getApiURL() + Common.urlElectFundReversal + this.transactionId;
                InputStream result = this.restClient.postBinaryToken(url, user);
                String finalResult = Utils.convertStreamToString(result);

                JSONObject jsonResponse = new JSONObject(finalResult);

                // A non-null ErrorDetails field in the response marks failure even when the
                // request itself completed.
                if (!jsonResponse.isNull("ErrorDetails") && jsonResponse.getString("ErrorDetails") != null) {
                    finalResult = jsonResponse.getString("ErrorDetails");
                    throw new Exception(finalResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
                this.errorDetails = e.getMessage();
                Log.i("Reversing Trans Failed:", String.valueOf(this.errorDetails));
                return false;
            }

            return true;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Boolean result) {
            // The screen that started it may be gone by now, so the alert goes to its activity.
            if (!result && !this.activity.isFinishing()) {
                // Success shows nothing; only a failed reversal reaches the user.
                showAlert(this.activity, this.activity.getString(R.string.label_error), "Unable to reverse the transaction!\n\n" + this.errorDetails);
            }
        }
    }

    /**
     * Sends a text message through the API and reports the outcome to the listener, with an alert
     * on failure.
     */
    public class SMSNotification extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String SessionId;
        String phoneNumber;
        String message;
        String errorDetails = "";
        AltefenPref altefenPref;
        boolean validResponse = false;
        private OnTaskCompleted _listener;

        public SMSNotification(OnTaskCompleted listener, RestServiceClient restClient, AltefenPref altefenPref, String phoneNumber, String body) {
            this._listener = listener;
            this.restClient = restClient;
            this.SessionId = altefenPref.getSessionID();
            this.phoneNumber = phoneNumber;
            this.message = body;
            this.altefenPref = altefenPref;
        }

        protected Boolean doInBackground(String... params) {
            try {
                String user = "Altefen:" + this.SessionId;

                String url = this.altefenPref.getClientSetting().getApiURL() + Common.urlSMS;

                // The request body is a JSON object with PhoneNumber and Message fields.
                JSONObject json = new JSONObject();
                json.put("PhoneNumber", this.phoneNumber);
                json.put("Message", this.message);

                String data = json.toString();
                InputStream result = this.restClient.postBinaryToken(url, data, user);

                // The payload itself is not used; only whether unwrapping it throws matters, since
                // an exception here turns into a failed result.
                Utils.getAltefenApiPayload(result);

            } catch (Exception e) {
                e.printStackTrace();
                this.errorDetails = e.getMessage();
                return false;
            }

            return true;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Boolean result) {
            if (BaseFragment.this.isAdded()) {
                // The listener hears the outcome before any error alert is shown, and only while
                // the fragment is still added.
                this._listener.onSMSTaskCompleted(result);
                if (!result) {
                    new AlertDialog.Builder(BaseFragment.this.getActivity()).setTitle(BaseFragment.this.getString(R.string.label_error)).setMessage("Unable to send SMS!\n\n" + this.errorDetails).setPositiveButton(R.string.label_ok, (dialog, which) -> {
                        dialog.cancel();
                    }).show();
                }
            }
        }
    }

    /**
     * Sends an email through the API and reports the outcome to the listener, with an alert on
     * failure.
     */
    public class EmailNotification extends AsyncTask<String, Void, Boolean> {
        RestServiceClient restClient = null;
        String SessionId;
        String FromEmail;
        String FromName;
        String Recipients;
        String Subject;
        String Body;
        boolean IsBodyHtml;
        AltefenPref altefenPref;
        String errorDetails = "";
        boolean validResponse = false;
        private OnTaskCompleted _listener;

        public EmailNotification(OnTaskCompleted listener, RestServiceClient restClient, AltefenPref altefenPref, String fromEmail, String fromName, String recipients, String subject, String body, boolean isBodyHtml) {
            this._listener = listener;
            this.restClient = restClient;
            this.SessionId = altefenPref.getSessionID();
            this.FromEmail = fromEmail;
            this.FromName = fromName;
            this.Recipients = recipients;
            this.Subject = subject;
            this.Body = body;
            this.IsBodyHtml = isBodyHtml;
            this.altefenPref = altefenPref;
        }

        protected Boolean doInBackground(String... params) {
            try {
                String user = "Altefen:" + this.SessionId;
                String url = this.altefenPref.getClientSetting().getApiURL() + Common.urlEmail;

                JSONObject json = new JSONObject();
                json.put("FromEmail", this.FromEmail);
                json.put("FromName", this.FromName);
                json.put("Recipients", this.Recipients);
                json.put("Subject", this.Subject);
                json.put("Body", this.Body);
                // IsBodyHtml is sent as a JSON boolean telling the server whether Body holds HTML.
                json.put("IsBodyHtml", this.IsBodyHtml);

                String data = json.toString();
                // The whole request, including recipients and body, is written to the info log.
                Log.i("Loan Email Call", "doInBackground: "+data);
                InputStream result = this.restClient.postBinaryToken(url, data, user);

                // As with the SMS task, the payload is discarded and only an exception from
                // unwrapping marks failure.
                Utils.getAltefenApiPayload(result);

            } catch (Exception e) {
                e.printStackTrace();
                this.errorDetails = e.getMessage();
                return false;
            }

            return true;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Boolean result) {
            if (BaseFragment.this.isAdded()) {
                // Reported only while the fragment is added; the listener runs first, then the
                // error alert when sending failed.
                this._listener.onEmailTaskCompleted(result);
                if (!result) {
                    new AlertDialog.Builder(BaseFragment.this.getActivity()).setTitle(BaseFragment.this.getString(R.string.label_error)).setMessage("Unable to send Email!\n\n" + this.errorDetails).setPositiveButton(R.string.label_ok, (dialog, which) -> {
                        dialog.cancel();
                    }).show();
                }
            }
        }
    }
}
