/*
 * Shows a bill-payment summary built from the fragment arguments, checks the user's confirmation,
 * then submits the payment on a background task and reports the outcome in a dialog. When the NIP
 * PIN preference is off, a numeric token is generated, stored in AltefenPref and sent by SMS. The
 * pay button then only proceeds if the typed token matches the stored one.
 * ProcessTransactionInterSwitch posts a Gson-serialised BillPayment and passes the reply stream to
 * handleServices. handleServices fills the shared billPaymentResponse field and may overwrite
 * paymentCode, and the dialog is built from that field. Dismissing either the success or failure
 * dialog replaces this screen with NibssBillPaymentFragment.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.bean.BillPayment;
import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.ServicesBean;
import com.altefen.fragment.Nibss.NibssBillPaymentFragment;
import com.altefen.services.MagtiponService;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so SMSNotification can report back through onSMSTaskCompleted; the
 * PIN and email callbacks are required by the interface but do nothing here.
 */
public class PayBills5Fragment extends BaseFragment implements OnTaskCompleted {
    ProgressBar progress;
    ProgressBar pb_icon;
    
    private String authorization;
    private MyAccountBean myAccountBean;
    private ServicesBean.ValidationBean validationBean;
    private ServicesBean.ValueBean accountBean;
    private String s_tv_biller_value;
    /**
     * Stays null when the "et_amount" argument is absent; otherwise it holds the parsed amount
     * that goes into the payment request.
     */
    private Double _amount;
    /**
     * Mobile or customer number from the arguments, sent as the request's customer id.
     */
    private String _number;

    private Button bt_pay;
    private ImageButton bt_refresh_token;
    private RelativeLayout rl_summary;
    private RelativeLayout rl_sel_trans_type;
    private EditText et_token;
    private TextView tv_token_send_status;
    private TextView tv_amount_value;
    private TextView tv_biller_value;
    private TextView tv_product_value;
    private TextView tv_account_value;
    private TextView tv_label_Validation;
    private TextView tv_label_;
    private LinearLayout rl_token;

    private AltefenPref altefenPref;
    private String productName;
    /**
     * Starts as the selected service's code, but handleServices replaces it whenever a reply
     * carries a non-null paymentCode.
     */
    private String paymentCode;

    /**
     * Shared between handleServices and the background task; handleServices fills this same
     * instance and returns it, so earlier values survive any field a later reply leaves unset.
     */
    private ServicesBean.BillPaymentResponse billPaymentResponse = new ServicesBean.BillPaymentResponse();
    /**
     * Set only by the refresh button, so the "Token resent." alert appears for manual resends and
     * not for the automatic first send.
     */
    private boolean isSMSResend = false;

    private boolean waitButtonProcess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.paybills5_fragment, container, false);

        // Prepares restClient, which both the token SMS and the payment request depend on, so it
        // must run before either can start.
        initRestClient();

        this.altefenPref = new AltefenPref(this.getActivity());

        this.pb_icon = v.findViewById(R.id.img_icon);
        this.bt_pay = v.findViewById(R.id.bt_pay);
        this.bt_refresh_token = v.findViewById(R.id.bt_refresh_token);
        this.tv_label_ = v.findViewById(R.id.tv_label_);
        this.tv_label_.setText(R.string.label_select_biller);
        this.et_token = v.findViewById(R.id.et_token);
        this.rl_summary = v.findViewById(R.id.rl_summary);
        this.tv_token_send_status = v.findViewById(R.id.tv_token_send_status);

        this.tv_biller_value = v.findViewById(R.id.tv_biller_value);
        this.tv_product_value = v.findViewById(R.id.tv_product_value);
        this.tv_account_value = v.findViewById(R.id.tv_account_value);
        this.tv_label_Validation = v.findViewById(R.id.tv_label_Validation);
        this.tv_amount_value = v.findViewById(R.id.tv_amount_value);

        this.rl_token = v.findViewById(R.id.rl_token);

        this.rl_sel_trans_type = v.findViewById(R.id.rl_sel_trans_type);

        // Every summary value comes from this bundle; without arguments the summary panel keeps
        // its layout defaults and the "select biller" label.
        Bundle bundle   = this.getArguments();

        if (bundle != null) {
            this.accountBean        =   (ServicesBean.ValueBean) bundle.getSerializable("ServicesBean");
            this.validationBean     =   (ServicesBean.ValidationBean) bundle.getSerializable("ValidationBean");
            this.myAccountBean   =   (MyAccountBean) bundle.getSerializable("MyAccountBean");
            // The validated customer name is shown only when validation returned a non-empty
            // response code.
            if (!this.validationBean.getResponseCode().isEmpty())
                this.tv_label_Validation.setText(this.validationBean.getFullName());

            this.s_tv_biller_value  = (String)bundle.getSerializable("tv_biller_value");
            String et_amount        = (String)bundle.getSerializable("et_amount");
            this._number            = (String)bundle.getSerializable("et_mobile_nro");

            this.productName        = accountBean.getName();
            this.paymentCode        = accountBean.getCode();

            this.tv_label_.setText(R.string.label_transaction_summary);
            this.rl_summary.setVisibility(View.VISIBLE);

            this.tv_amount_value.setText(et_amount);
            // Parses the amount text, for example "1500" becomes 1500.0; text that is not a number
            // throws NumberFormatException here.
            if (et_amount != null)
                this._amount = Double.parseDouble(et_amount);
            this.tv_account_value.setText(this.myAccountBean.getAccountNumber());

            this.tv_biller_value.setText(s_tv_biller_value);
            this.tv_product_value.setText(this.productName);
        }

        // With the NIP PIN preference off, a token is generated and sent as soon as the screen
        // opens, before the user touches anything.
        if (!this.altefenPref.getUseNipPIN()) {
            this.GenerateAndSendToken();
            setTokenRefreshButton(true);
        }

        this.bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two routes: with the NIP PIN preference on, the token check is skipped and
                // payment starts at once; otherwise the typed token must be non-empty and match
                // the stored one.
                if (!altefenPref.getUseNipPIN()) {
                if (et_token.getText() == null || et_token.getText().toString().isEmpty())
                {
                    showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");
                    return;
                }

                // Validate token
                if (Utils.getNumber(et_token.getText().toString()) == altefenPref.getCurrentToken())
                {
                    // A fresh task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new ProcessTransactionInterSwitch().execute();
                }
                else
                    showAlert(getActivity(), "Invalid Token", "The token you entered is invalid. Please confirm it and try again.");

                } else
                    new ProcessTransactionInterSwitch().execute();
            }
        });

        this.bt_refresh_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the send as a resend so onSMSTaskCompleted confirms it with an alert.
                isSMSResend = true;
                GenerateAndSendToken();
            }
        });

        changeTitle(R.string.label_pay_bills);

        setTokenRefreshButton(true);

        return v;
    }



    /**
     * Reads the whole stream into a string and parses it as JSON. "Payload" holds a second JSON
     * document whose fields are copied into billPaymentResponse, each becoming null when absent or
     * JSON null. If Payload is missing but "ErrorDetails" is present, that text is thrown as a
     * JSONException so the caller's catch turns it into the failure message. If both are missing,
     * the field is returned unchanged. Example: Payload {"responseCode":"00","miscData":"OK"}
     * gives responseCode "00" and statusMessage "OK".
     */
    public ServicesBean.BillPaymentResponse handleServices(InputStream response)
            throws JSONException {

        String str = Utils.convertStreamToString(response);
        JSONObject jsonObject = new JSONObject(str);

        // Payload is parsed again below, so it must itself be a JSON object in text form;
        // malformed text throws JSONException.
        if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {
            String payload = jsonObject.getString("Payload");//json start

            JSONObject paymentObject = new JSONObject(payload);
            String transactionRef = (paymentObject.isNull("transactionRef") || (paymentObject.getString("transactionRef") == null)) ? null : paymentObject.getString("transactionRef");
            String responseCode =  (paymentObject.isNull("responseCode") || (paymentObject.getString("responseCode") == null)) ? null : paymentObject.getString("responseCode");
            String responseMessage =  (paymentObject.isNull("responseMessage") || (paymentObject.getString("responseMessage") == null)) ? null : paymentObject.getString("responseMessage");

            responseMessage =  (paymentObject.isNull("responseMessage") || (paymentObject.getString("responseMessage") == null)) ? responseMessage : paymentObject.getString("responseMessage");
            String responseCodeGrouping = (paymentObject.isNull("responseCodeGrouping") || (paymentObject.getString("responseCodeGrouping") == null)) ? null : paymentObject.getString("responseCodeGrouping");
            String rechargePIN = (paymentObject.isNull("rechargePIN") || (paymentObject.getString("rechargePIN") == null)) ? null : paymentObject.getString("rechargePIN");
            // Writes the fragment field, so a code returned by the server replaces the one used
            // for any later request from this screen.
            paymentCode =  (paymentObject.isNull("paymentCode") || (paymentObject.getString("paymentCode") == null)) ? paymentCode : paymentObject.getString("paymentCode");
            String miscData = (paymentObject.isNull("miscData") || (paymentObject.getString("miscData") == null)) ? null : paymentObject.getString("miscData");
            // Falls back to miscData, so a reply with miscData but no statusMessage still gives
            // the dialog a message.
            String statusMessage = (paymentObject.isNull("statusMessage") || (paymentObject.getString("statusMessage") == null)) ? miscData : paymentObject.getString("statusMessage");

            billPaymentResponse.setResponseCode(responseCode);
            billPaymentResponse.setMiscData(miscData);
            billPaymentResponse.setRechargePIN(rechargePIN);
            billPaymentResponse.setResponseCodeGrouping(responseCodeGrouping);
            billPaymentResponse.setResponseMessage(responseMessage);
            billPaymentResponse.setTransactionRef(transactionRef);
            billPaymentResponse.setStatusMessage(statusMessage);

        } else if (!jsonObject.isNull("ErrorDetails")) {
            // The server refused the payment.
            throw new JSONException(jsonObject.getString("ErrorDetails"));
        }
        // Returns the same object held in billPaymentResponse, not a copy.
        return billPaymentResponse;
    }


    /**
     * A disabled refresh button is also dimmed to 30% opacity so the user can see a send is in
     * progress.
     */
    public void setTokenRefreshButton(boolean enable)
    {
        if (enable)
        {
            this.bt_refresh_token.setEnabled(true);
            this.bt_refresh_token.setAlpha(1.0F);
        }
        else
        {
            this.bt_refresh_token.setEnabled(false);
            this.bt_refresh_token.setAlpha(0.3F);
        }
    }

    /**
     * Runs when a token send finishes or is skipped for lack of internet; re-enables resending
     * either way and shows the "token sent" label only on success.
     */
    @Override
    public void onSMSTaskCompleted(Boolean result) {

        this.setTokenRefreshButton(true);

        if (result)
        {
            if (this.isSMSResend)
                this.showAlert(getActivity(), "Alert", "Token resent.");

            this.tv_token_send_status.setVisibility(View.VISIBLE);
        }
        else
            this.tv_token_send_status.setVisibility(View.GONE);
    }

    /**
     * Disables resending until onSMSTaskCompleted runs. The new token is saved in AltefenPref
     * before the SMS task starts, so the pay check compares against the latest token even if an
     * earlier SMS arrives later. With no internet no token is generated, and the callback is
     * invoked with false to restore the button and hide the status label.
     */
    public void GenerateAndSendToken()
    {
        this.setTokenRefreshButton(false);

        if (Utils.haveInternet(this.getActivity())) {
            int token = this.randomGenerator.generate();
            this.altefenPref.setCurrentToken(token);
            // The token SMS text is a string resource with placeholders for the app name and the
            // token.
            String message = String.format(getString(R.string.label_token_sms), getString(R.string.app_name), token);
            // The SMS goes to the phone number in the stored basic customer info, not to the
            // number entered for the bill.
            String mobile = this.altefenPref.getBasicCustomerInfo().getPhone();
            new SMSNotification(this, this.restClient, this.altefenPref, mobile , message).execute();
        }
        else
            this.onSMSTaskCompleted(false);
    }

    private class ProcessTransaction extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        String finalStatusMessage;
        AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
        AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
        String comments = getString(R.string.billpayment_comments) + ":" + productName;
        String accountNumber = myAccountBean.getAccountNumber();

        @Override
        protected void onPreExecute()
        {
            toggleButtonState(bt_pay,false);
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                MagtiponService magtiponService = new MagtiponService(altefenPref, restClient);
                AltefenService altefenService = new AltefenService(altefenPref, restClient);
                MagtiponFeeResponse magtiponFeeResponse = magtiponService.GetFee(_amount, paymentCode);

                if (magtiponFeeResponse.isStatus())
                {
                    // Amount debited from the customer: bill amount plus the fee share not covered by income
                    double totalAmount = (_amount + (magtiponFeeResponse.getFee() - magtiponFeeResponse.getIncome()));

                    customerDebitResponse = altefenService.DebitCustomer(accountNumber, totalAmount, magtiponFeeResponse.getIncome(), comments);

                    if (customerDebitResponse.isStatus())
                    {
                        _3lineCreditResponse = altefenService.Credit3Line(totalAmount, comments);
                        if (_3lineCreditResponse.isStatus())
                        {
                            MagtiponFTResponse magtiponFTResponse = magtiponService.payBills(customerDebitResponse.getPayload(), _amount, paymentCode,_number);

                            if (magtiponFTResponse.isStatus())
                                finalStatusMessage = magtiponFTResponse.getResponseDescription();
                            else
                            {
                                if (magtiponFTResponse.getResponseCode().equalsIgnoreCase("-1"))
                                {
                                    MagtiponTSQStatus magtiponTSQStatus = magtiponService.checkTransactionStatus(customerDebitResponse.getPayload(), 2);

                                    if (magtiponTSQStatus == MagtiponTSQStatus.SUCCESS)
                                        return true;

                                    if (magtiponTSQStatus == MagtiponTSQStatus.HTTP_FAILURE)
                                        finalStatusMessage = "Transaction pending or processing";
                                    else
                                        throw new Exception(magtiponFTResponse.getResponseDescription());
                                }
                            }
                        }
                        else
                            throw new Exception(_3lineCreditResponse.getErrorDetails());
                    }
                    else
                        throw new Exception(customerDebitResponse.getErrorDetails());
                }
                else
                    throw new Exception(magtiponFeeResponse.getResponseDescription());
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b)
        {
            if (isAdded()) {
                if (b) {

                    finalStatusMessage = Utils.isNullOrEmpty(finalStatusMessage) ? getResources().getString(R.string.label_bill_payment_ok)  : finalStatusMessage;

                    new AlertDialog.Builder(getActivity())
                            .setMessage(finalStatusMessage)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    returnToMainFragment();
                                }
                            })
                            .show();
                } else {
                    if (Utils.getNumber(customerDebitResponse.getPayload()) > 0)
                        reverseTransaction(Utils.getNumber(customerDebitResponse.getPayload()));

                    if (Utils.getNumber(_3lineCreditResponse.getPayload()) > 0)
                        reverseTransaction(Utils.getNumber(_3lineCreditResponse.getPayload()));

                    if (!IsSessionExpired(errorMessage)) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        returnToMainFragment();
                                    }
                                })
                                .show();
                    }

                    pb_icon.setVisibility(View.GONE);
                    toggleButtonState(bt_pay,true);
                }
            }
        }
    }

    /**
     * Disables the pay button and shows the spinner on the UI thread, then sends the bill payment
     * off it. Any exception from building, posting or parsing, including the ErrorDetails case,
     * makes doInBackground return false with the exception message as errorMessage.
     */
    private class ProcessTransactionInterSwitch extends AsyncTask<String, Void, Boolean> {
        String errorMessage;
        String finalStatusMessage;
        AltefenApiResponse customerDebitResponse = new AltefenApiResponse();
        AltefenApiResponse _3lineCreditResponse = new AltefenApiResponse();
        String comments = getString(R.string.billpayment_comments) + ":" + productName;
        String accountNumber = myAccountBean.getAccountNumber();
        String AccountName = myAccountBean.getCustomerName();
        boolean validResponse = false;
        String timestamp = null;
        String jsonData = null;

        @Override
        protected void onPreExecute()
        {
            toggleButtonState(bt_pay,false);
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            String url =  null;
            try
            {
                timestamp = Utils.getTimeStamp();
                // The authorization value is "Altefen:" followed by the current session id, sent
                // with the request through postBinaryToken.
                String authorization = "Altefen:" + altefenPref.getSessionID();
                // The endpoint is the client's configured NIBSS API base URL joined with the path
                // constant from Common.
                url = altefenPref.getClientSetting().getNibssClientApiURL() +  Common.urlInterSwichiller;

                // The request combines the selected biller and customer field from accountBean,
                // the amount and customer number from the arguments, the current paymentCode and
                // the originator's account number and name.
                BillPayment bpReq = new BillPayment();
                bpReq.setAmount(_amount);
                bpReq.setBillerId(accountBean.getBillerId());
                bpReq.setCustomerField1(accountBean.getCustomerField());
                bpReq.setCustomerId(_number);
                bpReq.setPaymentCode(paymentCode);
                bpReq.setOriginatorAccountNumber(accountNumber);
                bpReq.setOriginatorAccountName(AccountName);

                Gson gson = new Gson();
                jsonData = gson.toJson(bpReq);
                // Assigns the reply back to the shared field; because handleServices returns that
                // same instance, the values stay in place for onPostExecute.
                billPaymentResponse = handleServices(restClient.postBinaryToken(url, jsonData, authorization));
                this.errorMessage = billPaymentResponse.getStatusMessage();

            } catch (Exception ex) {
                this.errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean b)
        {
            // Skips all UI work if the fragment was detached while the request ran, since
            // getActivity and getResources need an attached fragment.
            if (isAdded()) {
                if (b) {
                    // Prefers the server's status message and falls back to the default success
                    // text; a non-empty recharge PIN is added on a new line, so a reply with only
                    // a PIN shows the default text followed by "Recharge PIN: " and the PIN.
                    finalStatusMessage = billPaymentResponse.getStatusMessage();
                    finalStatusMessage = Utils.isNullOrEmpty(finalStatusMessage) ? getResources().getString(R.string.label_bill_payment_ok) : finalStatusMessage;
                    if (!Utils.isNullOrEmpty(billPaymentResponse.getRechargePIN()))
                        finalStatusMessage += "\nRecharge PIN: " + billPaymentResponse.getRechargePIN();

                    new AlertDialog.Builder(getActivity())
                            .setMessage(finalStatusMessage)
                            .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    returnToMainFragment();
                                }
                            })
                            .show();
                } else {

                    // No dialog is shown here when IsSessionExpired reports true for the message.
                    if (!IsSessionExpired(errorMessage)) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        returnToMainFragment();
                                    }
                                })
                                .show();
                    }

                    // Only the failure path restores the spinner and button; after success the
                    // button stays disabled until OK replaces the screen.
                    pb_icon.setVisibility(View.GONE);
                    toggleButtonState(bt_pay,true);
                }
            }
        }
    }

    /**
     * Acts only when some view has focus, using that view's window token to close the on-screen
     * keyboard.
     */
    @Override
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Only positive reference numbers start a ReverseTransaction task; zero or negative references
     * are ignored.
     */
    private void reverseTransaction(int referenceNumber)
    {
        if (referenceNumber > 0)
            new ReverseTransaction(this.restClient, this.altefenPref, referenceNumber).execute();
    }

    /**
     * Replaces the content of R.id.frame with a new NibssBillPaymentFragment without adding to the
     * back stack, so Back does not return to this summary; commit applies the change
     * asynchronously.
     */
    public void returnToMainFragment() {
        NibssBillPaymentFragment newFragment = new NibssBillPaymentFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, newFragment);
        transaction.commit();
    }

    /**
     * Required by OnTaskCompleted; PIN validation results need no action on this screen.
     */
    @Override
    public void onPINValidateTaskCompleted(Boolean result,String message) {

    }

    /**
     * Required by OnTaskCompleted; email results need no action here.
     */
    @Override
    public void onEmailTaskCompleted(Boolean result) {

    }
}
