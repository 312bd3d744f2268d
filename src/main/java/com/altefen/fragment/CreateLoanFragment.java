/*
 * Collects a loan application (offering, amount, start date, tenor and narration) and submits it
 * as a new loan account for the current customer. onCreateView fills in the customer in one of two
 * ways: from stored preferences, or, for an agent login, by looking up the account number passed
 * to newInstance. It also starts the offerings download and wires the form. Editing the tenor or
 * leaving the start date recomputes the maturity date into endDate. saveLoan validates the form,
 * asks for confirmation and runs CreateAccount, whose result leads back to a dashboard. The three
 * background tasks communicate only through the fragment's fields, which their onPostExecute
 * callbacks update on the main thread.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.LoanActivity;
import com.altefen.adapter.SpinOfferingAdapter;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.LightWeightOffering;
import com.altefen.bean.NameValuePair;
import com.altefen.controls.CurrencyEditText;
import com.altefen.filters.InputFilterMinMax;
import com.altefen.maskedittext.DateEditText;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.IterableUtils;

public class CreateLoanFragment extends BaseFragment {

    /**
     * Non-cancelable progress dialog shared by all the tasks through showLoader and hideLoader.
     */
    ProgressDialog progress;
    private AltefenPref altefenPref;
    private Spinner spinner_loan_type;
    private Button btn_submit, bt_new_customer, bt_old_customer;
    private CurrencyEditText et_amount;
    private EditText  et_tenor, et_maturity, et_narration;
    private DateEditText et_start_date;
    /**
     * Stays 0 until the spinner reports a selection; saveLoan treats 0 as no loan type chosen.
     */
    private int SelectedOfferringId;
    /**
     * Stays 0 for an agent until LoadCustomerInfo succeeds, so submitting earlier stops at the
     * customer check.
     */
    private int customerId = 0;
    private String customerName;
    private String mainAccountNumber;
    /**
     * Set only by calculateMaturity and sent as the loan end date, so it is null until a valid
     * start date and tenor have been seen.
     */
    private Date endDate = null;
    ArrayList<LightWeightOffering> offerings;
    /**
     * Display format is used for the maturity field; the server format is used for both dates sent
     * in the request.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat(Common.DEFAULT_DATE_DISPLAY_FORMAT);
    private SimpleDateFormat serverDateFormatter = new SimpleDateFormat(Common.SERVER_DATE_FORMAT);

    /**
     * The account number is read back in onCreateView, but only when the login is an agent login.
     */
    public static CreateLoanFragment newInstance(String accountNo) {
        CreateLoanFragment fragment = new CreateLoanFragment();
        Bundle args = new Bundle();
        args.putString("accountNumber", accountNo);
        fragment.setArguments(args);
        return fragment;
    }

    public CreateLoanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.create_loan_fragment, container, false);
        offerings = new ArrayList<>();
        progress = new ProgressDialog(getContext());
        progress.setCancelable(false);
        initRestClient();

        altefenPref = new AltefenPref(getActivity());

        // For an agent login the customer is fetched asynchronously from the passed account
        // number; otherwise the customer and main account come straight from stored preferences.
        if(altefenPref.isLoginAgent()){
            Bundle bundle = getArguments();
            String acctNo = bundle.getString("accountNumber");
            new LoadCustomerInfo(acctNo).execute();
        }
        else{
            customerId = altefenPref.getBasicCustomerInfo().getCustomerId();
            customerName = altefenPref.getBasicCustomerInfo().getName();
            mainAccountNumber = altefenPref.getMyMainAccount().getAccountNumber();
        }

        ((LoanActivity) getActivity()).getSupportActionBar().setTitle(R.string.label_apply_loan);
        // Offerings load in parallel with the customer lookup, and the spinner stays empty until
        // they arrive.
        new LoadOfferings().execute();

        et_amount = view.findViewById(R.id.et_amount);
        et_start_date = view.findViewById(R.id.et_start_date);
        et_tenor = view.findViewById(R.id.et_tenor);
        et_maturity = view.findViewById(R.id.et_maturity);
        et_narration = view.findViewById(R.id.et_narration);
        btn_submit = view.findViewById(R.id.btn_submit);
        bt_new_customer = view.findViewById(R.id.bt_new_customer);
        bt_old_customer = view.findViewById(R.id.bt_old_customer);
        spinner_loan_type = view.findViewById(R.id.spn_loan_offering);
        spinner_loan_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same offerings list the adapter was built from after
                // filtering, so the two must stay in step.
                CreateLoanFragment.this.SelectedOfferringId = CreateLoanFragment.this.offerings.get(position).getOfferingId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            } //do nothing
        });

        // The filter is given bounds 1 and 36, meaning months.
        et_tenor.setFilters(new InputFilter[]{new InputFilterMinMax("1", "36") });
        et_tenor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field skips the recalculation, so the maturity field keeps its last
                // value.
                if (s.length() != 0) {
                    calculateMaturity();
                }
            }
        });

        // The start date is re-read when focus leaves the field, so maturity is refreshed once per
        // edit rather than per keystroke, and again on submit.
        et_start_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    calculateMaturity();
                }
            }
        });

        btn_submit.setOnClickListener(p -> saveLoan());

        return view;
    }

    /**
     * Maturity is start date plus tenor calendar months. For example, 15 Mar with tenor 6 gives 15
     * Sep; 31 Jan with tenor 1 gives the last day of February, because Calendar.add clamps the
     * day. When the date is valid but the tenor is blank, nothing changes.
     */
    private void calculateMaturity() {
        if (!et_start_date.isDateValid())
            et_start_date.setError("Invalid Date");
        else if (!Utils.hasValue(et_tenor)) {

        } else {
            // Integer.parseInt throws on text that is not a plain integer.
            int tenor = Integer.parseInt(Utils.getText(et_tenor));
            Calendar cal = Calendar.getInstance();
            cal.setTime(et_start_date.getSelectedDate());
            cal.add(Calendar.MONTH, tenor);
            endDate = cal.getTime();
            et_maturity.setText(dateFormatter.format(endDate));
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: amount, start date,
     * tenor, maturity, customer, then loan type.
     */
    private void saveLoan() {
        String tenor = et_tenor.getText().toString();
        Double amount = et_amount.getCleanDoubleValue();
        String narration = et_narration.getText().toString();
        // The start date may have been edited without leaving the field.
        calculateMaturity();

        // Clearing old errors first means that a field fixed since the last attempt no longer
        // shows its previous message.
        et_amount.setError(null);
        et_start_date.setError(null);
        et_tenor.setError(null);

        // The amount is unboxed here, so getCleanDoubleValue returning null would throw.
        if (amount <= 0) {
            et_amount.requestFocus();
            et_amount.setError("Amount is invalid");
        }
        else if(!et_start_date.isDateValid()){
            et_start_date.requestFocus();
            et_start_date.setError("Start date is required");
        }
        else if (Utils.isNullOrEmpty(tenor)) {
            et_tenor.requestFocus();
            et_tenor.setError("Tenor is required");
        }
        else if(!Utils.hasValue(et_maturity)){
            et_maturity.setError("Maturity date is required");
        }
        else if (customerId == 0) {
            showAlert(getActivity(), getString(R.string.label_error), "Customer is not found");
        }
        else if (SelectedOfferringId == 0) {
            showAlert(getActivity(), getString(R.string.label_error), "Loan type is required");
        }
        else{
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Confirm!");
            dialog.setMessage("Are you sure you want to submit this loan application?");
            dialog.setCancelable(false);
            // Both dates are formatted only after the user confirms. endDate is the value computed
            // by the calculateMaturity call at the top of this method.
            dialog.setPositiveButton("Yes", (d, p) -> new CreateAccount(customerId, amount, serverDateFormatter.format(et_start_date.getSelectedDate()), serverDateFormatter.format(endDate), tenor, SelectedOfferringId, narration, mainAccountNumber).execute());
            dialog.setNegativeButton("No", (d, p) -> { });
            dialog.show();
        }
    }

    /**
     * The transaction is added to the back stack, so Back returns from the agent dashboard to this
     * screen.
     */
    private void returnToMainFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, new AgentDashboardFragment()).addToBackStack(null).commit();
    }

    /**
     * The message is replaced each time, so the last caller's text is the one shown.
     */
    private void showLoader(String message) {
        progress.setMessage(message);
        progress.show();
    }

    private void hideLoader() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Downloads the offerings list and narrows it to the client's default loan offerings before
     * filling the spinner.
     */
    private class LoadOfferings extends AsyncTask<String, Void, Boolean> {
        String error = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The session id goes in a header of the form "Altefen:<sessionId>".
                String securityHeader = "Altefen:" + altefenPref.getSessionID();
                String url = altefenPref.getClientSetting().getApiURL() + Common.urlLightWeightOfferingList;
                String altefenPayload = Utils.getAltefenApiPayload(restClient.getCommon(url, securityHeader));
                Gson gson = new Gson();
                // Replaces the offerings field from the background thread with the parsed JSON
                // list. Any exception, including a network or parse failure, ends up in error.
                offerings = gson.fromJson(altefenPayload, new TypeToken<List<LightWeightOffering>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();

                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();

            if(result) {

                List<LightWeightOffering> toRemove = new ArrayList<>();
                List<Integer> loanOfferings = altefenPref.getClientSetting().getDefaultLoanOfferings();

                // An empty default list keeps every offering. Otherwise only listed ids survive:
                // ids 3, 5 and 7 with defaults [5] leave only 5.
                if(!loanOfferings.isEmpty()) {

                    for (LightWeightOffering offer : offerings) {
                        if(!IterableUtils.contains(loanOfferings, offer.getOfferingId())) {
                            toRemove.add(offer);
                        }
                    }
                    // Removal is done after the loop, because removing from offerings while
                    // iterating over it would fail.
                    offerings.removeAll(toRemove);
                }

                SpinOfferingAdapter adapter = new SpinOfferingAdapter(getActivity(), offerings);
                spinner_loan_type.setAdapter(adapter);

            }
            else{
                showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }
    }

    /**
     * Agent-only lookup of the customer behind an account number. It fills customerId and
     * customerName, which saveLoan and the email body use.
     */
    public class LoadCustomerInfo extends AsyncTask<String, Void, Boolean> {

        BasicCustomerInfo response;
        String error = "";
        String accountNumber;

        public LoadCustomerInfo(String acctNo) {
            accountNumber = acctNo;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenService service = new AltefenService(altefenPref, restClient);
                response = service.GetCustomerBasicInfo(accountNumber);
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();
            if (result) {
                customerId = response.getCustomerId();
                customerName = response.getName();
            } else if (!IsSessionExpired(error)) {
                showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }
    }

    /**
     * Sends the loan-account request and, on success, may send an email alert and then leaves the
     * screen. It implements OnTaskCompleted only so it can act as the email task's callback; the
     * callbacks themselves do nothing.
     */
    public class CreateAccount extends AsyncTask<String, Void, Boolean> implements OnTaskCompleted {

        String error = "";
        NameValuePair depositAccount = null;
        double amount;
        String start_date;
        String tenor;
        int offering;
        String comments;
        String end_date;

        /**
         * Besides its own fields, the constructor writes cusId and mainAcct back into the
         * fragment's customerId and mainAccountNumber.
         */
        public CreateAccount(int cusId, double amount, String start_date, String end_date, String tenor,int offering, String comments,  String mainAcct) {
            customerId = cusId;
            mainAccountNumber = mainAcct;
            this.amount = amount;
            this.start_date = start_date;
            this.tenor = tenor;
            this.offering = offering;
            this.comments = comments;
            this.end_date = end_date;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                LightWeightAccountInfo requestBody = new LightWeightAccountInfo();
                altefenPref.getBasicCustomerInfo().getAccounts()[0].getAccountId();
                System.out.println("Id: "+mainAccountNumber);
                requestBody.setAccountId(0);
                System.out.println("mainAccount: " + mainAccountNumber);
                requestBody.setAccountNumber("");
                requestBody.setCustomerId(customerId);
                requestBody.setOfferingId(offering);
                // The originating officer is the logged-in person from preferences, whether or not
                // the login is an agent login.
                requestBody.setOriginatingOfficerId(altefenPref.getPersonID());
                requestBody.setComments(comments);
                requestBody.setLoanAppliedAmount(amount);
                requestBody.setLoanTenorStartDate(start_date);
                requestBody.setLoanTenorEndDate(end_date);

                AltefenService service = new AltefenService(altefenPref, restClient);
                // The returned name-value pair is what the success message displays.
                depositAccount = service.CreateAccount(requestBody);
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            showLoader(getString(R.string.label_processing));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideLoader();
            if (result) {
                // The email alert is sent only when the app name contains a particular string. The
                // body is filled with customerName and the amount.
                if (getString(R.string.app_name).contains("Firmus Mobile")) {
                    String body = String.format(CreateLoanFragment.this.getString(R.string.label_loan_email), customerName, amount);
                    String sender = altefenPref.getClientSetting().getCustomerCareEmail();
                    String appName = CreateLoanFragment.this.getString(R.string.app_name);
                    String receiver = altefenPref.getClientSetting().getLoanAlertEmails();
                    String title = CreateLoanFragment.this.getString(R.string.label_loan_email_subject);
                    new EmailNotification(this, restClient, altefenPref, sender, appName, receiver, title, body, true).execute();
                }

                // The success dialog is shown without waiting for the email task to finish.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.label_success))
                        .setMessage(String.format(getString(R.string.label_loan_submitted), depositAccount.getName()))
                        .setPositiveButton(R.string.label_ok, (d, w) -> {
                            d.cancel();


                            // Login mode 2 restarts at the internet-banking dashboard and finishes
                            // this activity; any other mode swaps in the agent dashboard fragment.
                            if (altefenPref.getLoginMode() == 2) {
                                Intent i =new Intent(getContext(),IbankDashboardActivity.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                            else {
                                returnToMainFragment();
                            }
                        })
                        .show();
            } else if (!IsSessionExpired(error)) {
                showAlert(getActivity(), getString(R.string.label_error), error);
            }
        }

        @Override
        public void onPINValidateTaskCompleted(Boolean result, String reason) {
        }

        @Override
        public void onEmailTaskCompleted(Boolean result) {
        }

        @Override
        public void onSMSTaskCompleted(Boolean result) {
        }
    }


}
