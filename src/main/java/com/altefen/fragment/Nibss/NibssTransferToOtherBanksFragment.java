/*
 * Lets a customer send money from their own account to an account at another bank, using a form
 * screen followed by a summary screen. When the view is created, background tasks load the bank
 * list into the searchable spinner and fetch the sender's own account details. Typing an account
 * number of ten or more characters runs a name lookup at the selected bank, and only a successful
 * lookup enables Continue. Continue shows the summary and, in token mode, sends a one-time token
 * by SMS and optionally by email. Submit then checks the token, or in PIN mode validates the PIN
 * through a callback, before the transfer task posts the request. The fields bankList,
 * selectedBankcode, myAcctInfo and comments, plus the tag on the account-name label, carry data
 * between these steps, and a successful transfer can open a receipt screen before the user is sent
 * back.
 */
package com.altefen.fragment.Nibss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.ReceiptViewerActivity;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.bean.BankBean;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.bean.NibssAccountValidationBean;
import com.altefen.bean.NibssBankBean;
import com.altefen.bean.NibssFundTransferResponse;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.TransactionReceiptBean;
import com.altefen.controls.CurrencyEditText;
import com.altefen.fragment.AgentTransferTypeSelectorFragment;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnTaskCompleted because the SMS, email and PIN-validation tasks are started with this
 * fragment as their listener. They report back through the on...TaskCompleted methods below.
 */
public class NibssTransferToOtherBanksFragment extends BaseFragment implements OnTaskCompleted {

    private LinearLayout rl_pin;
    private LinearLayout rl_token;
    private EditText et_token;
    private ImageButton bt_refresh_token;
    private TextView tv_token_send_status;
    private EditText et_sum_from_account_balance;
    private EditText et_sum_to_bank_name;
    private EditText et_sum_from_account_number;
    private EditText et_sum_from_account_name;
    private EditText et_sum_to_account_number;
    private EditText et_sum_to_account_name;
    private EditText et_sum_amount;
    private EditText et_sum_write_narration;
    private Button bt_submit;
    private Button bt_cancel;

    private RelativeLayout rl_other_banks_form;
    private RelativeLayout rl_other_banks_summary;

    private AltefenPref altefenPref;
    private CurrencyEditText et_amount_ob;
    ProgressBar acctNameSearchProgress;
    private TextView tv_account_name_label;
    private EditText et_bank_account_number;
    private SearchableSpinner spinner_bank_search;
    private String selectedBankName;
    /**
     * Sort code of the bank chosen in the spinner or taken from a beneficiary. The name lookup
     * reads it, and the transfer sends it as DestinationInstitutionCode. It is null until the
     * first selection.
     */
    private String selectedBankcode;
    private EditText et_transaction_pin;

    private Button bt_continue;

    /**
     * Balance of the sending account, read from the fragment arguments under "AccountBalance". It
     * is only used to fill the summary's balance field.
     */
    private Double fromAccountBalance;
    /**
     * Banks returned by the bank-list task, kept in the same order as the spinner adapter's names.
     * A spinner position is therefore also an index into this list.
     */
    private ArrayList<NibssBankBean> bankList;
    private EditText et_write_narration;
    /**
     * Narration captured when the summary is shown. The transfer sends it as "Mobile Transfer:"
     * followed by this text, and the receipt shows it unchanged.
     */
    private String comments;

    /**
     * Sender's account details, replaced by GetMyAccountInfo on success. The summary and the
     * transfer request read the originator name, number and BVN from here.
     */
    AccountSearchApiInfo myAcctInfo = new AccountSearchApiInfo();
    ProgressDialog progressDialog;
    /**
     * Beneficiaries from the last successful list load. The popup rows are built in this order, so
     * a clicked row position indexes this array. It starts as an empty array rather than null.
     */
    Beneficiary[] _ben = new Beneficiary[0];
    /**
     * Set by the refresh button so that a successful SMS send shows the "Token resent." alert
     * instead of only the status label.
     */
    boolean isSMSResend = false;

    /**
     * Builds the form, starts the bank-list task and wires every control. The sender's account
     * lookup runs only when arguments are present, using the "AccountNumber" value. Continue is
     * disabled near the end and is only re-enabled by a successful name lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.transfer_other_banks_fragment, container, false);
        this.altefenPref = new AltefenPref(getActivity());
        this.initRestClient();
        // One shared dialog backs showLoader and hideLoader for every task. It is not cancelable,
        // so the user cannot dismiss it while a request is running.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);

        acctNameSearchProgress = view.findViewById(R.id.acctNameSearchProgress);
        tv_token_send_status = view.findViewById(R.id.tv_token_send_status);
        this.rl_token = view.findViewById(R.id.rl_token);
        this.rl_pin = view.findViewById(R.id.rl_pin);
        bt_refresh_token = view.findViewById(R.id.bt_refresh_token);
        this.et_token = view.findViewById(R.id.et_token);

        this.et_sum_from_account_balance = view.findViewById(R.id.et_sum_from_account_balance);
        this.et_sum_to_bank_name = view.findViewById(R.id.et_sum_to_bank_name);
        this.et_sum_from_account_name = view.findViewById(R.id.et_sum_from_account_name);
        this.et_sum_from_account_number = view.findViewById(R.id.et_sum_from_account_number);
        this.et_sum_to_account_name = view.findViewById(R.id.et_sum_to_account_name);
        this.et_sum_to_account_number = view.findViewById(R.id.et_sum_to_account_number);
        et_sum_write_narration = view.findViewById(R.id.et_sum_write_narration);
        this.et_sum_amount = view.findViewById(R.id.et_sum_amount);

        this.et_transaction_pin = view.findViewById(R.id.et_transaction_pin);
        rl_other_banks_summary = view.findViewById(R.id.rl_other_bank_summary);
        rl_other_banks_form = view.findViewById(R.id.rl_other_bank_form);

        bt_submit = view.findViewById(R.id.bt_submit);
        bt_cancel = view.findViewById(R.id.bt_cancel);

        bt_continue = view.findViewById(R.id.bt_continue);
        et_amount_ob = view.findViewById(R.id.et_amount_ob);

        et_write_narration = view.findViewById(R.id.et_write_narration);

        tv_account_name_label = view.findViewById(R.id.tv_account_name_label);
        et_bank_account_number = view.findViewById(R.id.et_bank_account_number);
        spinner_bank_search =  view.findViewById(R.id.spinner_bank_search);

        // The spinner has no adapter until this task finishes, so no bank can be selected before
        // then.
        new GetNibssBanks().execute();
        if (getArguments() != null) {

            fromAccountBalance = getArguments().getDouble("AccountBalance");
            String fromAccountNumber = getArguments().getString("AccountNumber");
            new GetMyAccountInfo(fromAccountNumber).execute();
        }

        bt_continue.setOnClickListener(v -> {
            // Uses the numeric value of the currency field. A zero or negative amount leaves the
            // form showing and gives no message.
            double other_banks_amount = this.et_amount_ob.getCleanDoubleValue();

            if (other_banks_amount > 0 ) {

                // In token mode the token is sent as the summary appears. In PIN mode nothing is
                // sent, because the user types the PIN on the summary.
                if (!altefenPref.getUseNipPIN()) {
                    GenerateAndSendToken();
                }
                showSummaryView();
            }
        });

        // Check if PIN is enabled

        if (this.altefenPref.getUseNipPIN()) {
            // In PIN mode, a customer with no PIN sees one warning and a customer with a temporary
            // PIN sees another. Submit later ignores taps while the PIN is temporary.
            if (!this.altefenPref.getCustomerHasPin()) {
                TextView tvPinWarning = view.findViewById(R.id.tv_pin_warning);
                tvPinWarning.setVisibility(View.VISIBLE);
            } else if (this.altefenPref.getCustomerHasTemporyPin()) {
                TextView temporyPinWarning = view.findViewById(R.id.tv_temp_pin_warning);
                temporyPinWarning.setVisibility(View.VISIBLE);
            }

            // The summary shows exactly one entry area: the PIN row in PIN mode, otherwise the
            // token row with its refresh button.
            this.rl_token.setVisibility(View.GONE);
            this.rl_pin.setVisibility(View.VISIBLE);

        } else {
            this.rl_pin.setVisibility(View.GONE);
            this.rl_token.setVisibility(View.VISIBLE);
        }

        // Reset and resend last sent OTP
        bt_refresh_token.setOnClickListener(v -> {
            // Sends a fresh token, which replaces the stored one, so only the newest token will
            // pass the Submit check.
            isSMSResend = true;
            GenerateAndSendToken();
        });

        // Spinner click listener
        spinner_bank_search.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Keeping the old code means the lookup reruns only when the bank really changes.
                // It does not rerun on the first selection, when the previous code is null.
                String previousBankcode = selectedBankcode;
                // Index i is valid for bankList only because the adapter was built from it in the
                // same order.
                selectedBankName = bankList.get(i).getName();
                selectedBankcode =  bankList.get(i).getSortCode();
                Log.i("SelectedBankName",selectedBankcode);
                // Setting the field to its own text fires MyTextWatcher. That clears the shown
                // name, disables Continue and starts a new lookup if the number has ten or more
                // characters.
                if (previousBankcode != null && !previousBankcode.equals(selectedBankcode)) {
                    // A name looked up at the previous bank does not hold here: look it up again.
                    et_bank_account_number.setText(et_bank_account_number.getText().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // Submit is the last gate before the transfer. Token mode compares the typed token
        // locally, while PIN mode defers to the server-side PIN check in ConfirmTransaction.
        this.bt_submit.setOnClickListener(v -> {
            if (!this.altefenPref.getUseNipPIN()) {

                // An empty field is rejected before any parsing. Otherwise the number parsed by
                // Utils.getNumber must equal the token stored by GenerateAndSendToken; for
                // example, stored 4821 and typed "4821" go on to the confirmation dialog, and
                // anything else shows the alert.
                String token = Utils.getText(et_token);
                if (token.isEmpty()) {
                    this.showAlert(getActivity(), "Invalid Token",
                            "The token you entered is invalid. Please confirm it and try again.");
                } else {
                    int currentToken = Utils.getNumber(token);
                    int storedToken = this.altefenPref.getCurrentToken();

                    if (currentToken != storedToken) {
                        this.showAlert(getActivity(), "Invalid Token",
                                "The token you entered is invalid. Please confirm it and try again.");
                    } else {
                        ConfirmTransaction();
                    }
                }
            } else {

                // With a temporary PIN the tap does nothing. The warning shown on the form when
                // the view was created is the only feedback.
                if (!this.altefenPref.getCustomerHasTemporyPin()) {
                    this.ConfirmTransaction();
                }

            }
        });
        // Cancel leaves without sending anything, going to the same place as after a finished
        // transfer.
        this.bt_cancel.setOnClickListener(v -> this.returnToMainFragment());

        // Starts enabled so a token can be requested again after the first send.
        setTokenRefreshButton(true);

        // Every edit of the account number passes through MyTextWatcher, which drives the name
        // lookup and the Continue button's state.
        this.et_bank_account_number.addTextChangedListener(new MyTextWatcher());

        this.bt_continue.setEnabled(false);

        FloatingActionButton fab = view.findViewById(R.id.other_transfer_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Click List", "onClick: View List");
                // Passes the customer ID and the tapped button. The button becomes the anchor of
                // the beneficiary popup.
                new BeneficiaryList(altefenPref.getCustomerID(), v).execute();
            }
        });
        return view;
    }
    /**
     * Hides the form and fills the read-only summary from the current form values, the lookup
     * result and myAcctInfo. The recipient name comes from the label text set by the last
     * successful lookup. The amount is copied as displayed text, while ProcessTransfer re-reads
     * the numeric value from the form field.
     */
    private void showSummaryView() {
        this.rl_other_banks_form.setVisibility(View.GONE);
        this.rl_other_banks_summary.setVisibility(View.VISIBLE);

        this.et_sum_from_account_name.setText(myAcctInfo.getAccountName());
        this.et_sum_from_account_number.setText(myAcctInfo.getAccountNumber());
        this.et_sum_from_account_balance.setText(Utils.formatCurrency(fromAccountBalance, Common.CURRENCY_NGR_LONG));

        this.et_sum_to_bank_name.setText(selectedBankName);
        this.et_sum_to_account_number.setText(this.et_bank_account_number.getText().toString());
        this.et_sum_amount.setText(et_amount_ob.getText().toString());
        this.et_sum_to_account_name.setText(tv_account_name_label.getText().toString());

        // The narration is fixed here, so the request and the receipt use the text typed before
        // Continue was pressed.
        comments = et_write_narration.getText().toString();
        this.et_sum_write_narration.setText(comments);
    }

    // Asks for transfer confirmation, then validates the PIN or starts the transfer
    private void ConfirmTransaction() {
        // PIN entered by the user, checked if the PIN feature is enabled
        String userPin = Utils.getText(et_transaction_pin);

        // Without internet nothing happens and no message is shown. The PIN was read above, before
        // the dialog opens. The dialog has only a positive button, so closing it any other way
        // sends nothing.
        if (Utils.haveInternet(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Confirm Transaction")
                    .setMessage("Are you sure you want to continue?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // In PIN mode the loader is shown here and hidden in
                        // onPINValidateTaskCompleted, which starts the transfer only on success.
                        // Token mode has already checked the token, so the transfer starts
                        // directly.
                        if (altefenPref.getUseNipPIN()) {
                            showLoader(getString(R.string.label_processing));
                            new ValidateTransactionPIN(this, restClient,
                                    altefenPref,
                                    altefenPref.getBasicCustomerInfo().getCustomerId(),
                                    userPin).execute();
                        } else {
                            new ProcessTransfer().execute();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * The refresh button is disabled and dimmed to 30% opacity while a token send is in progress,
     * which prevents overlapping sends.
     */
    public void setTokenRefreshButton(boolean enable) {
        if (enable) {
            bt_refresh_token.setEnabled(true);
            bt_refresh_token.setAlpha(1F);
        } else {
            bt_refresh_token.setEnabled(false);
            bt_refresh_token.setAlpha(0.3F);
        }
    }

    /**
     * Re-enables refresh on every outcome. The "sent" status label is shown only on success.
     * GenerateAndSendToken also calls this directly with false when there is no internet.
     */
    @Override
    public void onSMSTaskCompleted(Boolean success){
        setTokenRefreshButton(true);

        if (success) {
            // Resent message notification
            if (isSMSResend){
                this.showAlert(getActivity(), "Alert", "Token resent.");
            }
            tv_token_send_status.setVisibility(View.VISIBLE);
        } else {
            // Hide message notification
            tv_token_send_status.setVisibility(View.GONE);
        }
    }

    /**
     * Email send results are ignored, and the screen depends only on the SMS result.
     */
    @Override
    public void onEmailTaskCompleted(Boolean success){
    }

    /**
     * The isAdded check skips all UI work if the fragment was detached while the PIN check ran. On
     * success the transfer starts. On failure the validator's message is shown, or a default text
     * if that message is null or empty.
     */
    @Override
    public void onPINValidateTaskCompleted(Boolean success, String errorMsg){
        if(isAdded()){
            hideLoader();

            if (success) {
            new ProcessTransfer().execute();
        } else {
            if (Utils.isNullOrEmpty(errorMsg)) {
                this.showAlert(getActivity(), getString(R.string.label_error), "Invalid transaction PIN!");
            } else {
                this.showAlert(getActivity(), getString(R.string.label_error), errorMsg);
            }
        }
    }
    }

    // Function to generate and send token
    public void GenerateAndSendToken() {
        // Stays disabled until onSMSTaskCompleted runs, whether from the SMS task or from the
        // offline branch below.
        setTokenRefreshButton(false);

        if (Utils.haveInternet(getActivity())) {

            // The new token is stored in preferences before being sent. The Submit check compares
            // against this stored value, so any earlier token stops matching.
            int token = randomGenerator.generate();
            altefenPref.setCurrentToken(token);

            // Build the token message for the customer
            String message = String.format(
                    this.getString(R.string.label_token_sms),
                    getString(R.string.app_name),
                    token);

            // The same message text goes to SMS and, optionally, to email.
            String customerPhone = altefenPref.getBasicCustomerInfo().getPhone();

            // Send SMS alert
            new SMSNotification(this, this.restClient, this.altefenPref, customerPhone, message)
                    .execute();

            // Send Email alert
            if (this.altefenPref.getsendTokenThroughEmail()) {
                // Email is sent only when the email option is on and both the customer-care
                // address and the customer's address are non-empty. The customer-care address is
                // passed as the sender.
                String customerCareEmail = this.altefenPref.getClientSetting().getCustomerCareEmail();
                String clientName = getString(R.string.app_name);
                String recipientEmail = this.altefenPref.getBasicCustomerInfo().getEmail();
                String tokenAlertTitle = this.getString(R.string.label_confirm_transaction);

                if (!customerCareEmail.isEmpty() && !recipientEmail.isEmpty()) {
                    new EmailNotification(this, this.restClient, this.altefenPref, customerCareEmail,
                            clientName, recipientEmail, tokenAlertTitle, message, true).execute();
                }
            }
        } else {
            // Offline, no token is generated or stored. The status label is hidden and refresh
            // becomes usable again.
            this.onSMSTaskCompleted(false);
        }
    }

    /**
     * Agent logins go back to the transfer-type selector, replacing the frame and adding a
     * back-stack entry. Other logins open the dashboard activity and finish the current one.
     */
    private void returnToMainFragment() {
        if(this.altefenPref.isLoginAgent()){
            AgentTransferTypeSelectorFragment transferTypeSelectorFragment =  new AgentTransferTypeSelectorFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction frgTransaction =  fragmentManager.beginTransaction();
            frgTransaction.replace(R.id.frame,transferTypeSelectorFragment);
            frgTransaction.addToBackStack(null);
            frgTransaction.commit();
        } else {
            startActivity(new Intent(getActivity(), IbankDashboardActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Builds a NIP receipt stamped with the current time and opens the receipt viewer with request
     * code 122, which onActivityResult watches for. Any exception is only printed, and the user
     * stays on this screen.
     */
    private void generateReceipt(double amount, String accountNumber, String accountName,
                                 String fromAccountNumber, String fromAccountName) {

        try {

            String customerCareEmail = this.altefenPref.getClientSetting().getCustomerCareEmail();
            String customerCarePhone = this.altefenPref.getClientSetting().getCustomerCareLine();
            // Bank name and narration come from the fragment's fields at the moment the receipt is
            // made, that is, from the last selection and summary.
            TransactionReceiptBean transactionReceiptBean = new TransactionReceiptBean(Calendar.getInstance().getTime(),
                    amount, fromAccountNumber, fromAccountName, accountNumber,
                    accountName, selectedBankName, comments, customerCareEmail, customerCarePhone,
                    getString(R.string.app_name_mfb), TransactionReceiptType.NIP);

            Bundle args = new Bundle();
            args.putSerializable("transactionObject", transactionReceiptBean);
            Intent i = new Intent(getActivity(), ReceiptViewerActivity.class);
            i.putExtras(args);
            startActivityForResult(i, 122);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any result from the receipt viewer, whatever its result code, sends the user back via
     * returnToMainFragment. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 122) {
            returnToMainFragment();
        }
    }

    /**
     * Shows the beneficiary rows in a popup below the given view. Row positions match indices in
     * _ben, because BeneficiaryList builds the rows in array order.
     */
    private void showBeneficiaryPopup(final View v, String[] rows)
    {
        final PopupWindow popupWindow = new PopupWindow(getContext());
        LayoutInflater layoutInflater
            = (LayoutInflater)getContext().getApplicationContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.beneficiary_dialog_list, null,false);
        ListView lv = popupView.findViewById(R.id.beneficiary_dialog_lv);
        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1,rows);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each bank whose sort code equals the beneficiary's institution code is selected,
                // and the last match wins. If none matches, the previous bank stays selected while
                // the number changes.
                if(_ben != null && _ben.length > 0){
                    // The number is looked up and sent at the beneficiary's own bank.
                    for (int i = 0; bankList != null && i < bankList.size(); i++) {
                        if (bankList.get(i).getSortCode().equals(_ben[position].getInstitutionCode())) {
                            spinner_bank_search.setSelection(i);
                            selectedBankName = bankList.get(i).getName();
                            selectedBankcode = bankList.get(i).getSortCode();
                        }
                    }
                    // Setting the number fires MyTextWatcher. The lookup then uses the
                    // selectedBankcode assigned just above.
                    et_bank_account_number.setText(_ben[position].getAccountNumber());
                }
                popupWindow.dismiss();
            }
        });

        // The popup is focusable and has a background, so it takes input. Its width and height are
        // fixed at 1024 pixels each, and it drops down from the tapped button.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(1024);
        popupWindow.setHeight(1024);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setContentView(popupView);
        popupWindow.showAsDropDown(v,0,0);
    }
    /**
     * Reuses the single progress dialog, only changing its message.
     */
    private void showLoader(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Dismisses only when showing, so tasks can call it whether or not a loader is up.
     */
    private void hideLoader() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Runs the name lookup for one account number at the currently selected bank. The result bean
     * is handed to Continue and the transfer through the label's tag.
     */
    private class ValidateAccountNumber extends AsyncTask<String, Void, Boolean> {

        String errorMessage = null;
        NibssAccountValidationBean acctInfo = new NibssAccountValidationBean();
        String accountNumber;

        public ValidateAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                // Every NIBSS call here sends the session ID with an "Altefen:" prefix to the REST
                // client.
                String sessionId = "Altefen:" + altefenPref.getSessionID();
                String baseURL = altefenPref.getClientSetting().getNibssClientApiURL();
                // The format fills in the account number and then the bank code. selectedBankcode
                // is read when the background work runs, not when the task was created.
                String path = String.format(Common.urlNipValidate, accountNumber, selectedBankcode);
                // With the Stanbic controller enabled, only the first "nip" in the path is
                // replaced with "stanbic". The bank-list and transfer tasks apply the same rule.
                if (altefenPref.getClientSetting().getEnableStanbicController()) {
                    path = path.replaceFirst("nip", "stanbic");
                }
                String url = baseURL + path;
                String cliResponse = restClient.getCommon(url, sessionId);
                // The payload is unwrapped from the NIBSS response envelope before being parsed
                // into the bean.
                cliResponse = Utils.getNibssApiPayload(cliResponse);
                acctInfo = (NibssAccountValidationBean) Utils.getApiJsonObject(cliResponse,
                   new TypeToken<NibssAccountValidationBean>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Shows the small progress indicator next to the account field while the lookup runs.
            acctNameSearchProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips UI updates if the fragment was detached during the request.
            if(isAdded()){
                acctNameSearchProgress.setVisibility(View.GONE);
                if (!result) {
                    showAlert(getContext(), "Not Found", errorMessage);
                    bt_continue.setEnabled(false);
                } else {
                    // On success the name is shown, and the whole bean is stored as the label's
                    // tag. ProcessTransfer reads the name, NameEnquiryRef, KYC level and BVN from
                    // that tag.
                    if (acctInfo.getName() != null) {
                        tv_account_name_label.setText(acctInfo.getName());
                        tv_account_name_label.setTag(acctInfo);
                        tv_account_name_label.setVisibility(View.VISIBLE);

                        bt_continue.setEnabled(true);
                    } else {
                        // A reply without a name counts as not found, and Continue stays disabled.
                        showAlert(getContext(), "Not Found", getString(R.string.label_account_not_found));
                        bt_continue.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Ties the account-number field to the name lookup.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every edit, including the setText calls made by the spinner listener and the
         * beneficiary popup.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("OnTextChanged: ", s.toString());
            tv_account_name_label.setText("");
            tv_account_name_label.setVisibility(View.GONE);
            // The name looked up for the old number does not hold for the new one.
            bt_continue.setEnabled(false);

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Ten or more characters start a lookup, and every further edit at that length starts
            // another. For example, typing the 10th digit starts one, while deleting back to 9
            // only clears the name. Offline, no lookup runs and Continue stays disabled.
            if (editable.toString().length() >= 10) {

                hideSoftKeyboard();
                String accountNumber = et_bank_account_number.getText().toString();

                if(Utils.haveInternet(getActivity())) {
                    new ValidateAccountNumber(accountNumber).execute();
                }
            }
        }
    }

    /**
     * Sends the transfer request built from the last lookup result, the form values and
     * myAcctInfo, then shows the outcome.
     */
    private class ProcessTransfer extends AsyncTask<String, Void, Boolean> {
        String _errorDetails;
        Double amount = 0.00;
        String beneAcctNumber;
        NibssAccountValidationBean beneficiaryAcctInfo = new NibssAccountValidationBean();
        NibssFundTransferResponse response = new NibssFundTransferResponse();

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                String sessionId = "Altefen:" + altefenPref.getSessionID();
                String baseURL = altefenPref.getClientSetting().getNibssClientApiURL();
                String path = Common.urlNipFundTransfer;
                 if (altefenPref.getClientSetting().getEnableStanbicController()) {
                    path = path.replaceFirst("nip", "stanbic");
                }
                String url = baseURL + path;

                // Beneficiary name, enquiry reference, KYC level and BVN come from the lookup
                // bean. Originator name, number and BVN come from myAcctInfo. OriginatorKYCLevel
                // is sent as an empty string.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SessionId", altefenPref.getSessionID());
                jsonObject.put("Amount", amount);
                jsonObject.put("BeneficiaryAccountName", beneficiaryAcctInfo.getName());
                jsonObject.put("BeneficiaryAccountNumber", beneAcctNumber);
                jsonObject.put("NameEnquiryRef", beneficiaryAcctInfo.getNameEnquiryRef());
                jsonObject.put("DestinationInstitutionCode", selectedBankcode);
                jsonObject.put("BeneficiaryKYCLevel", beneficiaryAcctInfo.getKYCLevel());
                jsonObject.put("OriginatorAccountName", myAcctInfo.getAccountName());
                jsonObject.put("OriginatorAccountNumber", myAcctInfo.getAccountNumber());
                jsonObject.put("OriginatorBankVerificationNumber", myAcctInfo.getBvnNumber());
                jsonObject.put("OriginatorKYCLevel", "");
                jsonObject.put("BeneficiaryBankVerificationNumber", beneficiaryAcctInfo.getBVN());

                // Prefixes the narration captured in showSummaryView.
                jsonObject.put("Narration", "Mobile Transfer:" + comments);

                // The response stream is read into a string, unwrapped from the NIBSS envelope and
                // parsed into the response bean. Any exception ends the task as failed with its
                // message.
                String apiResponse = Utils.convertStreamToString(restClient.postBinaryToken(url, jsonObject.toString(), sessionId));
                apiResponse = Utils.getNibssApiPayload(apiResponse);
                response = (NibssFundTransferResponse) Utils.getApiJsonObject(apiResponse,
                    new TypeToken<NibssFundTransferResponse>(){}.getType());

            } catch (Exception e) {
                e.printStackTrace();
                _errorDetails = e.getMessage();
                return false;
            }

            return true;
        }


        /**
         * Runs on the UI thread before the background work. It captures the tagged lookup bean,
         * the numeric amount and the typed account number, so the request uses these values.
         */
        @Override
        protected void onPreExecute() {
            beneficiaryAcctInfo = (NibssAccountValidationBean) tv_account_name_label.getTag();
            amount = et_amount_ob.getCleanDoubleValue();
            beneAcctNumber = et_bank_account_number.getText().toString();

            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Skips dialogs if the fragment was detached. The loader is hidden first.
            if(isAdded()){
                hideLoader();

                if (!result) {

                    // Failure shows the exception message, and the summary stays on screen.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_error))
                            .setMessage(_errorDetails)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel());
                    alertDialog.show();

                } else {

                    // Success shows the response's status message. "Generate Receipt" opens the
                    // receipt viewer, and Close returns the user to the main screen.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.label_success))
                            .setMessage(response.getStatusMessage())
                            .setPositiveButton("Generate Receipt", (dialog, which) -> {
                                dialog.cancel();
                                generateReceipt(amount, beneAcctNumber, beneficiaryAcctInfo.getName(),
                                    myAcctInfo.getAccountNumber(), myAcctInfo.getAccountName());
                            })
                            .setNegativeButton(R.string.label_close, (dialog, which) -> {
                                dialog.cancel();
                                returnToMainFragment();
                            }).show();
                }
            }
        }
    }

    /**
     * Loads the bank list for the spinner, showing the shared loader while it runs.
     */
    private class GetNibssBanks extends AsyncTask<String, Void, Boolean> {

        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                String sessionId = "Altefen:" + altefenPref.getSessionID();
                String baseURL = altefenPref.getClientSetting().getNibssClientApiURL();
                String path = Common.urlNipBanks;
                 if (altefenPref.getClientSetting().getEnableStanbicController()) {
                    path = path.replaceFirst("nip", "stanbic");
                }
                String url = baseURL + path;
                String cliResponse = restClient.getCommon(url, sessionId);
                cliResponse = Utils.getNibssApiPayload(cliResponse);
                // Assigns bankList directly from the background thread, replacing any earlier
                // list.
                bankList = (ArrayList<NibssBankBean>) Utils.getApiJsonObject(cliResponse,
                    new TypeToken<List<NibssBankBean>>(){}.getType());

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;
        }


        @Override
        protected void onPreExecute() {
            showLoader("Loading available banks...");
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Hides the loader before the isAdded check, so the dialog is dismissed even if the
            // fragment is gone.
            hideLoader();
            if (!isAdded())
                return;

            // Names are added in bankList order, which keeps spinner positions aligned with list
            // indices.
            if (result && bankList != null) {

                List<String> bankNameList = new ArrayList<>();
                for (int i = 0; i < bankList.size(); i++) {
                    bankNameList.add(bankList.get(i).getName());
                }

                // Create adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>( getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, bankNameList);
                spinner_bank_search.setAdapter(dataAdapter);

      } else {
                // On failure, or when the list is null, an error is shown and the spinner has no
                // adapter, so no bank can be chosen.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_error))
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches the sender's own account details for the summary and the request, using the general
     * API address rather than the NIBSS one.
     */
    private class GetMyAccountInfo extends AsyncTask<String, Void, Boolean> {

        String _errorDetails;
        String accountNumber;

        public GetMyAccountInfo(String accountNumber)
        {
            this.accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {

                String sessionId = "Altefen:" + altefenPref.getSessionID();
                String baseURL = altefenPref.getClientSetting().getApiURL();
                // The account number is appended directly to the end of the validation URL. The
                // response is unwrapped with the general API's payload helper.
                String url = baseURL + Common.urlValidateAccountNumber + accountNumber;
                String cliResponse = restClient.getCommon(url, sessionId);
                cliResponse = Utils.getAltefenApiPayload(cliResponse);
                // On success myAcctInfo is replaced. On failure it keeps its earlier value.
                myAcctInfo = (AccountSearchApiInfo) Utils.getApiJsonObject(cliResponse,
                    new TypeToken<AccountSearchApiInfo>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                _errorDetails = e.getMessage();
                return false;
            }

            return true;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(isAdded()){

                if (!result) {

                    // The failure message is handed to the inherited IsSessionExpired.
                    IsSessionExpired(_errorDetails);
                }
            }

            // A separate check: when the message contains "is not a deposit account", it is also
            // shown in an error dialog.
            if(isAdded() && !Utils.isNullOrEmpty(_errorDetails) && _errorDetails.contains("is not a deposit account")) {

                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_error))
                        .setMessage(_errorDetails)
                        .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.cancel()).show();
            }
        }
    }

                 /**
                  * Loads the customer's saved beneficiaries and, if there are any, shows them in a
                  * popup anchored to the given view.
                  */
                 private class BeneficiaryList extends AsyncTask<String, Void, Boolean>
                {

                    String errorMessage = "";
                    ArrayList<BankBean> banks = null;
                    private int customerId;
                    private Beneficiary[] ben;
                    private View listView;

                    BeneficiaryList(int customerId, View listView) 
                    {
                        this.customerId = customerId;
                        this.listView = listView;
                    } 

                    @Override 
                    protected Boolean doInBackground(String... strings) 
                    {
                        try
                        {
                            Gson gson = new Gson();
                            AltefenService svc = new AltefenService(altefenPref, restClient);
                            // Fetches beneficiaries by customer ID through the service, using the
                            // beneficiary-by-customer URL.
                            AltefenApiResponse apiResp = svc.GetBeneficiaryById(customerId, Common.urlGetBeneficiaryByCustomerId);
                            Log.i("BenPayload:Status", String.valueOf(apiResp.getResponseCode()));
                            // Only a response code containing "200" counts as success. Otherwise
                            // the response's error details become the message.
                            if (apiResp.getResponseCode() != null && apiResp.getResponseCode().contains("200")) 
                            {
                                Log.i("BenPayload", apiResp.getPayload());
                                // The payload is parsed as a JSON array and also stored in _ben,
                                // which the popup's click handler reads. A failed load leaves _ben
                                // unchanged.
                                ben = gson.fromJson(apiResp.getPayload(), Beneficiary[].class);
                                _ben=ben;

                            } else {
                                errorMessage = apiResp.getErrorDetails();
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage = e.getMessage();
                            return false;
                        }

                        return true;
                    }


                    @Override
                    protected void onPreExecute() {
                        showLoader("Loading beneficiary list");
                    }

                    @Override
                    protected void onPostExecute(final Boolean result) {
                        hideLoader();
                        // Failure shows the error message in a dialog.
                        if (!result) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.label_error))
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }

                                });
                            alertDialog.show();
                        }

                        else {

                            // An empty list shows no popup and no message.
                            if ( _ben != null && _ben.length > 0){

                                List<String> beneficiaryRows = new ArrayList<>();

                                for (int i = 0; i < _ben.length; i++) {
                                    // Each row reads as NAME,BANK (NUMBER), built in array order
                                    // so that a row position maps to the same index in _ben.
                                    beneficiaryRows.add(String.format("%1$s,%2$s (%3$s)", 
                                        _ben[i].getAccountName(),
                                        _ben[i].getInstitutionName(), 
                                        _ben[i].getAccountNumber()));
                                }

                                if (!beneficiaryRows.isEmpty()) {
                                    showBeneficiaryPopup(this.listView, beneficiaryRows.toArray(new String[beneficiaryRows.size()]));
                                }

                            }
                        }
                    }
                }
     }
