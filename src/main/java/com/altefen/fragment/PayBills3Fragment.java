/*
 * Third bill-payment step: it asks for an account, meter or IUC number and an amount for the
 * chosen biller option, optionally validates the number remotely, and then opens
 * PayBills4Fragment. onCreateView reads the option and the biller name from the arguments, builds
 * the field labels, and locks the amount for fixed-amount options. Continue checks for a
 * connection and non-empty fields. It then either runs ValidateServices or calls MyNext(false)
 * directly, depending on the option's performInquiry flag. ValidateServices parses the reply
 * through handleServices into the shared validationBean field, and MyNext(true) checks that bean's
 * response code before navigating. On the path without validation, the bean created at
 * construction is forwarded with no fields set.
 */
package com.altefen.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBills3Fragment extends BaseFragment {
    private AltefenPref altefenPref;

    private String productName;
    private int _amount;
    private Button bt_pay, bt_continue;
    private ServicesBean.ValueBean accountBean;
    /**
     * Created once and filled in place by handleServices. That method returns the same instance,
     * so this field is never null after construction.
     */
    private ServicesBean.ValidationBean validationBean = new ServicesBean.ValidationBean();
    private RelativeLayout rl_mobile_form;
    private EditText et_mobile_nro, et_amount;
    private TextView tv_label_, tv_label_2, tv_biller_value, tv_product_value, tv_account_value, tv_amount_value, tv_reference_value;

    ProgressBar progress, pb_icon;
    private ArrayList<ServicesBean> serviceBeanLst;
    private ArrayList<MyAccountBean> lstAccountBean;
    private ArrayList<BankBean> lstData;
    private RelativeLayout rl_summary, rl_sel_trans_type;

    private String paymentCode;
    private String authorization;
    private boolean waitButtonProcess = false;

    /**
     * The biller name from the previous step; it picks the field label and is passed on to the
     * next step.
     */
    private String s_tv_biller_value;


    public PayBills3Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.paybills3_fragment, container, false);
        initRestClient();

        altefenPref = new AltefenPref(getActivity());
        pb_icon = myView.findViewById(R.id.img_icon);
        rl_mobile_form = myView.findViewById(R.id.rl_mobile_form);
        bt_continue = myView.findViewById(R.id.bt_continue);
        bt_pay = myView.findViewById(R.id.bt_pay);
        //At Screen Loading it should load with Text as: Select Biller
        tv_label_ = myView.findViewById(R.id.tv_label_);
        tv_label_.setText(R.string.label_select_biller);
        et_mobile_nro = myView.findViewById(R.id.et_mobile_nro);
        et_amount = myView.findViewById(R.id.et_amount);
        rl_summary = myView.findViewById(R.id.rl_summary);
        tv_biller_value = myView.findViewById(R.id.tv_biller_value);
        tv_product_value = myView.findViewById(R.id.tv_product_value);
        tv_account_value = myView.findViewById(R.id.tv_account_value);
        tv_amount_value = myView.findViewById(R.id.tv_amount_value);
        rl_sel_trans_type = myView.findViewById(R.id.rl_sel_trans_type);

        // The TextView found under the id rl_mobile_nro shows the label for the number field.
        tv_label_2 = myView.findViewById(R.id.rl_mobile_nro);
        tv_label_.setText(R.string.label_select_biller);

        Bundle args = this.getArguments();
        if (args != null) {
            // The option must be present in the arguments; its amount, fixed flag and name are
            // logged straight away.
            accountBean = (ServicesBean.ValueBean) args.getSerializable("ServicesBean");

            Log.i("Amount:", Integer.toString(accountBean.getAmount()));
            Log.i("Status:", Boolean.toString(accountBean.isFixedAmount()));

            Log.i("Name", accountBean.getName());
            s_tv_biller_value = (String) args.getSerializable("tv_biller_value");

            // The label starts as "Account Number" and takes the option's customerField when that
            // is non-empty; customerField must not be null. The biller name can then override
            // both.
            String labelValue = "Account Number";
            if (!accountBean.getCustomerField().isEmpty())
                labelValue = accountBean.getCustomerField();

            // These comparisons are exact and case-sensitive, so "Phcn" gives "Meter Number" and
            // "Dstv" or "GoTv" gives "IUC Number", even over a customerField.
            if (s_tv_biller_value.equals("Phcn")) {
                labelValue = "Meter Number";
            }
            if (s_tv_biller_value.equals("Dstv") || s_tv_biller_value.equals("GoTv")) {
                labelValue = "IUC Number";
            }

            // For Dstv with an option named "Basic", the header reads "Enter IUC Number Dstv -
            // Basic"; other billers get "Enter <label> & Amount".
            if (s_tv_biller_value.equals("Dstv") || s_tv_biller_value.equals("GoTv")) {
                tv_label_.setText("Enter " + labelValue + " " + s_tv_biller_value + " - " + accountBean.getName());
            } else {
                tv_label_.setText("Enter " + labelValue + " & Amount");
            }
            rl_mobile_form.setVisibility(View.VISIBLE);

            tv_label_2.setText(labelValue);

            // For a fixed amount the field is made read-only and filled with the option's integer
            // amount, for example "500". The non-empty check on Continue then passes without any
            // typing.
            if (accountBean.isFixedAmount()) {
                et_amount.setEnabled(false);
                et_amount.setFocusable(false);
                et_amount.setFocusableInTouchMode(false);
                et_amount.setText(Integer.toString(accountBean.getAmount()));
            }
        }

        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no connection, Continue does nothing and shows no message.
                if (Utils.haveInternet(getActivity())) {

                    // Both fields only need to be non-empty; their content is not otherwise
                    // checked here, so an amount of "0" passes this test.
                    if (et_amount.getText().toString().length() > 0 && et_mobile_nro.getText().toString().length() > 0) {
                        // performInquiry decides whether the number is checked remotely before the
                        // next step opens.
                        if (accountBean.isPerformInquiry()) {
                            new ValidateServices().execute();
                        } else {
                            MyNext(false);
                        }

                    } else
                        showAlert(getContext(), getString(R.string.label_error), "Error in Account/Phone Number or Amount");
                }
            }
        });
        changeTitle(R.string.label_pay_bills);
        return myView;

    }

    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Validates the entered number against the option's code. On success it moves on and checks
     * the response code. On failure it hides the progress bar and shows the error.
     */
    private class ValidateServices extends AsyncTask<String, Void, Boolean> {

        /**
         * A fresh timestamp is taken for each request and sent along with the call.
         */
        String timestamp = null;
        boolean validResponse = false;
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                timestamp = Utils.getTimeStamp();
                // The authorization value is "Altefen:" followed by the session ID.
                String authorization = "Altefen:" + altefenPref.getSessionID();
                // The URL is the client's configured base URL followed by
                // Common.urlInterSwichValidate, formatted with the entered number and the option's
                // code, in that order.
                String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlInterSwichValidate, et_mobile_nro.getText().toString(), accountBean.getCode());

                // Any failure in the call or in parsing the JSON lands in the catch below and
                // returns false.
                validationBean = handleServices(restClient.getCommon2(url, authorization, timestamp));

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }

            return true;

        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The progress bar is hidden on every outcome. Success always proceeds to
            // MyNext(true), while an error alert appears only when the fragment is attached and
            // the session has not expired.
            pb_icon.setVisibility(View.GONE);
            if (result) {
                MyNext(true);
            } else if (isAdded() && !IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }

    }

    /**
     * Reads the whole stream and expects a top-level "Payload" whose value is itself a JSON
     * string, which is parsed a second time. Eight fields are copied into validationBean, each
     * left null when absent or JSON null. getString turns non-string values into text, so an
     * amount of 500 becomes "500". If "Payload" is missing or null, the bean is returned
     * unchanged.
     */
    public ServicesBean.ValidationBean handleServices(InputStream response) throws JSONException {

        String result = Utils.convertStreamToString(response);
        Log.i("Result  ", result);

        JSONObject object = new JSONObject(result);
        if ((!object.isNull("Payload")) && object.getString("Payload") != null) {
            String mPayload = object.getString("Payload");
            JSONObject json = new JSONObject(mPayload);

            // For example, a payload of {"responseCode":"True","fullName":"A B"} sets responseCode
            // to "True" and fullName to "A B", and leaves the other six fields null.
            String responseCode = ((!json.isNull("responseCode")) && json.getString("responseCode") != null) ? json.getString("responseCode") : null;
            String amount = ((!json.isNull("amount")) && json.getString("amount") != null) ? json.getString("amount") : null;
            String amountType = ((!json.isNull("amountType")) && json.getString("amountType") != null) ? json.getString("amountType") : null;
            String amountTypeDescription = ((!json.isNull("amountTypeDescription")) && json.getString("amountTypeDescription") != null) ? json.getString("amountTypeDescription") : null;
            String customerId = ((!json.isNull("customerId")) && json.getString("customerId") != null) ? json.getString("customerId") : null;
            String fullName = ((!json.isNull("fullName")) && json.getString("fullName") != null) ? json.getString("fullName") : null;
            String paymentCode = ((!json.isNull("paymentCode")) && json.getString("paymentCode") != null) ? json.getString("paymentCode") : null;
            String responseDescription = ((!json.isNull("responseDescription")) && json.getString("responseDescription") != null) ? json.getString("responseDescription") : null;

            validationBean.setResponseCode(responseCode);
            validationBean.setAmount(amount);
            validationBean.setAmountType(amountType);
            validationBean.setAmountTypeDescription(amountTypeDescription);
            validationBean.setCustomerId(customerId);
            validationBean.setFullName(fullName);
            validationBean.setPaymentCode(paymentCode);
            validationBean.setResponseDescription(responseDescription);
        }

        return validationBean;
    }

    /**
     * With checkSuccess set, only a response code of exactly "True" proceeds. Any other code shows
     * "Validation Error " followed by the description and returns false; for example, "False" with
     * "Invalid" shows "Validation Error Invalid".
     */
    private boolean MyNext(boolean checkSuccess) {
        if (checkSuccess && !validationBean.getResponseCode().equals("True")) {
            String strMessage = "Validation Error " + validationBean.getResponseDescription();
            showAlert(getContext(), getString(R.string.label_error), strMessage);
            return false;
        }

        //Create Fragment
        Bundle args = new Bundle();
        // Forwards the option, the validation bean and the biller name, and passes the amount and
        // number as the raw text of the fields.
        args.putSerializable("ServicesBean", accountBean);
        args.putSerializable("ValidationBean", validationBean);
        args.putSerializable("tv_biller_value", s_tv_biller_value);
        args.putSerializable("et_amount", et_amount.getText().toString());
        args.putSerializable("et_mobile_nro", et_mobile_nro.getText().toString());

        Fragment fr = new PayBills4Fragment();
        FragmentManager fm = (getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fr.setArguments(args);
        ft.replace(R.id.frame, fr);
        // The transaction is added to the back stack, so Back from the next step returns to this
        // form.
        ft.addToBackStack(null);
        ft.commit();
        return true;
    }
}
