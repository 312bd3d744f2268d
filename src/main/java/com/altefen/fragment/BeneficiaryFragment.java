/*
 * Shows a form for saving a bank-account beneficiary: a spinner of banks fetched when the view is
 * built, an account-number field, a name label and a submit button. Typing ten or more characters
 * starts a background name lookup at the selected bank, and the code enables the submit button
 * only after a lookup returns a name; any edit disables it again. Submit sends a create call when
 * benUpdateId is 0 and an update call when it is positive. Picking an entry from the
 * saved-beneficiary popup, opened by the floating button, sets that id and refills the form. The
 * background tasks share fragment fields (bankList, selectedBankcode, accountName, acctInfo, _ben)
 * that doInBackground writes off the main thread and onPostExecute or the UI listeners read on it.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.Interface.OnTaskCompleted;
import com.altefen.R;
import com.altefen.adapter.SpinNibssBankAdapter;
import com.altefen.bean.AccountSearchApiInfo;
import com.altefen.bean.BankBean;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.NibssAccountValidationBean;
import com.altefen.bean.NibssBankBean;
import com.altefen.bean.AltefenApiResponse;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTaskCompleted, but its three callbacks do nothing here; all results arrive through
 * the inner AsyncTask classes.
 */
public class BeneficiaryFragment extends BaseFragment implements OnTaskCompleted {

    /**
     * Source of the session id for request headers, the customer id stamped on each beneficiary,
     * and the client settings that choose the lookup URLs.
     */
    private AltefenPref altefenPref;
    private View _view;
    private RelativeLayout rl_beneficiary_bank_form;
    /**
     * Set together with selectedBankName by the spinner listener and by a popup selection; null
     * until the first selection, so submit and the bank-change relookup both treat null as no bank
     * chosen yet.
     */
    private String selectedBankcode;
    private String selectedBankName;
    private EditText et_bank_account_number;
    private TextView tv_name_label;
    private Button bt_submit;
    private Spinner spinner_bank;
    /**
     * Written by each GetAccountName run and copied into the beneficiary on submit; null means the
     * last lookup found no name.
     */
    private String accountName = null;
    /**
     * 0 means the next submit creates a new beneficiary; a popup selection sets it to the picked
     * record's id so the submit updates that record instead, and a successful save resets it to 0.
     */
    private int benUpdateId;
    /**
     * Filled by GetNibssBanks; spinner positions index straight into it because the same list
     * backs the spinner adapter.
     */
    private ArrayList<NibssBankBean> bankList;
    ProgressBar acctNameSearchProgress;
    AccountSearchApiInfo myAcctInfo = new AccountSearchApiInfo();
    /**
     * Replaced by each lookup; submit reads its KYC level, so the value saved comes from the most
     * recent lookup.
     */
    NibssAccountValidationBean acctInfo = new NibssAccountValidationBean();
    /**
     * Last list loaded by BeneficiaryList; popup row i maps to _ben[i] because the rows are built
     * from it in the same order with none skipped.
     */
    Beneficiary[] _ben = new Beneficiary[0];
    Dialog listDialog;
    ListView list;
    String[] val = new String[]{
        "sunday",
        "monday",
        "tuesday",
        "thrusday",
        "friday",
        "wednesday",
        "march" };

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.beneficiary_add_fragment, container, false );
        altefenPref = new AltefenPref( getActivity() );
        this._view = view;

        initRestClient();
        benUpdateId = 0;
        // Not cancelable, so the user cannot dismiss the loader while a save or list load is still
        // running.
        progressDialog = new ProgressDialog( getContext() );
        progressDialog.setCancelable( false );

        acctNameSearchProgress = view.findViewById( R.id.acctNameSearchProgress );
        spinner_bank = view.findViewById( R.id.spinner_bank );
        et_bank_account_number = view.findViewById( R.id.et_bank_account_number );
        tv_name_label = view.findViewById( R.id.tv_account_name_label );
        bt_submit = view.findViewById( R.id.bt_submit );

        // Runs asynchronously; until it finishes the spinner has no adapter, so no selection
        // events fire and bankList is not read by the listener.
        new GetNibssBanks().execute();

        // Once the adapter is set the spinner reports its initial position, so the first bank
        // becomes selectedBankcode without a tap.
        spinner_bank.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept before the overwrite so the check below can tell a real bank change from
                // the first automatic selection, when it is still null.
                String previousBankcode = selectedBankcode;
                selectedBankName = bankList.get( i ).getName();
                selectedBankcode = bankList.get( i ).getSortCode();
                // Re-setting the field to its own text fires MyTextWatcher, which hides the name,
                // disables submit and, with ten or more characters present, starts a new lookup
                // against the new bank code.
                if (previousBankcode != null && !previousBankcode.equals( selectedBankcode )) {
                    // A name looked up at the previous bank does not hold here: look it up again.
                    et_bank_account_number.setText( et_bank_account_number.getText().toString() );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        } );

        et_bank_account_number.addTextChangedListener( new MyTextWatcher() );
        bt_submit.setOnClickListener( view1 -> {
            // All three must be present; otherwise nothing is sent and the values are only logged.
            if (!Utils.isNullOrEmpty(selectedBankcode) && !Utils.isNullOrEmpty(selectedBankName) && !et_bank_account_number.getText().toString().isEmpty()) {
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setId( benUpdateId );
                beneficiary.setAccountName( accountName );
                beneficiary.setAccountNumber( et_bank_account_number.getText().toString() );
                beneficiary.setActive( true );
                beneficiary.setInstitutionCode( selectedBankcode );
                beneficiary.setInstitutionName( selectedBankName );
                beneficiary.setCustomerId( altefenPref.getCustomerID() );
                // The validation response holds KYCLevel as text, so it is parsed to an int for
                // the beneficiary; a missing level counts as 0.
                beneficiary.setKYCLevel( Utils.getNumber( acctInfo.getKYCLevel() ) );
                new AddOrUpdateBeneficiary( beneficiary ).execute();
            } else {
                Log.i( "Button Click Else", MessageFormat.format( "{0},{1},{2}",
                        selectedBankcode, selectedBankName, et_bank_account_number.getText() ) );
            }
        } );
        FloatingActionButton fab = view.findViewById( R.id.fab );
        fab.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i( "Click List", "onClick: View List" );
                // The view passed here is the floating button itself, which later anchors the
                // popup.
                new BeneficiaryList( altefenPref.getCustomerID(), view ).execute();
            }
        } );

        return view;
    }

    private void showdialog() {
        listDialog = new Dialog( getContext() );
        listDialog.setTitle( "Select Item" );
        LayoutInflater li = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View v = li.inflate( R.layout.beneficiary_dialog_list, null, false );
        listDialog.setContentView( v );
        listDialog.setCancelable( true );
        ListView lv = listDialog.findViewById( R.id.beneficiary_dialog_lv );
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getContext(),
                android.R.layout.simple_list_item_1, val );
        lv.setAdapter( adapter );
        listDialog.setTitle( "Beneficiary List" );
        listDialog.show();
    }

    /**
     * Lists the given row texts in a popup below the anchor view; tapping a row loads the matching
     * _ben entry into the form for editing.
     */
    private void showBeneficiaryPopup(View view, String[] val) {
        PopupWindow dialog = new PopupWindow( getContext() );
        LayoutInflater li = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View layout = li.inflate( R.layout.beneficiary_dialog_list, null, false );
        ListView lv = layout.findViewById( R.id.beneficiary_dialog_lv );
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getContext(), android.R.layout.simple_list_item_1, val );
        lv.setAdapter( adapter );
        lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView
                    , View view
                    , int i
                    , long l) {
                if (_ben != null && _ben.length > 0) {
                    benUpdateId = _ben[i].getId();
                    // The number is looked up at the beneficiary's own bank.
                    for (int b = 0; bankList != null && b < bankList.size(); b++) {
                        if (bankList.get( b ).getSortCode().equals( _ben[i].getInstitutionCode() )) {
                            // The spinner reports this change later, but the code fields are
                            // already set on the next lines, so its listener then sees an
                            // unchanged code and skips a second lookup.
                            spinner_bank.setSelection( b );
                            selectedBankName = bankList.get( b ).getName();
                            selectedBankcode = bankList.get( b ).getSortCode();
                        }
                    }
                    // setText fires MyTextWatcher right away, so the name set on the next line
                    // goes onto a label the watcher has just hidden; the lookup the watcher starts
                    // shows the name again when it finishes.
                    et_bank_account_number.setText( _ben[i].getAccountNumber() );
                    tv_name_label.setText( _ben[i].getAccountName() );
                }
                dialog.dismiss();
            }
        } );
        // Focusable with a background drawable set, so the popup takes touches and can be
        // dismissed by touching outside; size is a fixed 1024 by 1024 pixels.
        dialog.setFocusable( true );
        dialog.setWidth( 1024 );
        dialog.setHeight( 1024 );
        dialog.setBackgroundDrawable( new ColorDrawable( Color.WHITE) );
        dialog.setContentView( layout );
        dialog.showAsDropDown( view, 0, 0 );
    }

    /**
     * The three OnTaskCompleted callbacks below are left empty; this screen does not use PIN, SMS
     * or email results.
     */
    @Override
    public void onPINValidateTaskCompleted(Boolean SUCCESS, String message) {

    }

    @Override
    public void onSMSTaskCompleted(Boolean SUCCESS) {

    }

    @Override
    public void onEmailTaskCompleted(Boolean SUCCESS) {

    }

    // Loader
    private void showLoader( String message) {
        progressDialog.setMessage( message );
        progressDialog.show();
    }

    private void hideLoader() {
        // The check makes a second hide, after another task already closed the dialog, do nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the customer's saved beneficiaries and, if any come back, shows them in a popup
     * anchored to the given view.
     */
    private class BeneficiaryList extends AsyncTask<String, Void, Boolean> {
        private int customerId;
        private Beneficiary[] ben;
        private View listView;
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        BeneficiaryList(int customerId, View view) {
            this.customerId = customerId;
            this.listView = view;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean status = false;
            try {
                Gson gson = new Gson();

                AltefenService altefenService = new AltefenService( altefenPref, restClient );
                AltefenApiResponse apiResponse = altefenService.GetBeneficiaryById(
                        customerId, Common.urlGetBeneficiaryByCustomerId );

                Log.i( "BenPayload:Status", String.valueOf( apiResponse.getResponseCode() ) );

                // The response code is text and any code containing "200" counts as success: "200"
                // passes, "404" does not.
                if (apiResponse.getResponseCode() != null && apiResponse.getResponseCode().contains( "200" )) {
                    Log.i("BenPayload", apiResponse.getPayload());
                    ben = gson.fromJson( apiResponse.getPayload(), Beneficiary[].class );
                    // Stored in the fragment field so the popup's click handler, which runs later,
                    // can map a row index back to a record.
                    _ben=ben;
                    status = true;

                } else {
                    errorMessage = apiResponse.getErrorDetails();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            showLoader( "Loading beneficiary list" );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            hideLoader();
            if (!success)
                new AlertDialog.Builder( getActivity() )
                        .setTitle( getString( R.string.
                                label_error ) )
                        .setMessage( errorMessage )
                        .setPositiveButton( R.string.
                                label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } )
                        .show();
            else {
                // A successful call that returns an empty array shows no popup and no message.
                if (_ben != null && _ben.length > 0) {
                    List<String> list = new ArrayList<>();
                    for (int iCtr=0; iCtr<_ben.length;iCtr++) {
                        // Each row reads "ACCOUNT NAME,BANK NAME (0123456789)", account name and
                        // bank separated by a comma with no space.
                        list.add(  String.format("%1$s,%2$s (%3$s)"
                                ,_ben[iCtr].getAccountName()
                                ,_ben[iCtr].getInstitutionName()
                                ,_ben[iCtr].getAccountNumber() ) );
                    }

                    if (!list.isEmpty()) {
                        showBeneficiaryPopup( listView, list.toArray( new String[list.size()] ) );
                    }
                }
            }
        }
    }

    private class AddOrUpdateBeneficiary extends AsyncTask<String, Void, Boolean> {

        private Beneficiary beneficiary;
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        AddOrUpdateBeneficiary(Beneficiary beneficiary) {
            this.beneficiary = beneficiary;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean status = false;
            try {
                Gson gson = new Gson();

                AltefenService altefenService = new AltefenService( altefenPref, restClient );
                AltefenApiResponse apiResponse = null;

                // The id comes from benUpdateId: positive after a popup selection, so the record
                // is updated; 0 otherwise, so a new one is created.
                if (beneficiary.getId() > 0) {
                    apiResponse = altefenService.UpdateBeneficiary( beneficiary );
                } else {
                    apiResponse = altefenService.CreateBeneficiary( beneficiary );
                }
                if (apiResponse.getResponseCode() != null && apiResponse.getResponseCode().contains( "200" )) {
                    status = true;
                } else {
                    errorMessage = apiResponse.getErrorDetails();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            showLoader( "Saving please wait..." );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            hideLoader();
            if (!success)
                new AlertDialog.Builder( getActivity() )
                        .setTitle( getString( R.string.label_error ) )
                        .setMessage( errorMessage )
                        .setPositiveButton( R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } ).show();
            else {
                // Resetting the id makes the next submit a create; clearing the field fires
                // MyTextWatcher, which hides the name and disables submit, and since the text
                // length is 0 no lookup starts.
                benUpdateId = 0;
                et_bank_account_number.setText("");
                new AlertDialog.Builder( getActivity() )
                        .setTitle( getString( R.string.label_success ) )
                        .setMessage( "Successfully saved" )
                        .setPositiveButton( R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } ).show();
            }
        }
    }

    // Loads all banks into a spinner list
    private class GetNibssBanks extends AsyncTask<String, Void, Boolean> {
        String errorMessage = "";
        ArrayList<BankBean> banks = null;

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean status = false;
            try {
                // The authorization header is "Altefen:" followed by the session id.
                String authorizationHeader = "Altefen:" + altefenPref.getSessionID();
                String clientApiUrl = altefenPref.getClientSetting().getNibssClientApiURL();
                String apiUrl = Common.urlNipBanks;
                // The first occurrence of "nip" in the relative path is swapped for the alternate
                // controller name when the client setting enables it.
                String apiController = altefenPref.getClientSetting().getEnableStanbicController() ?
                        apiUrl.replaceFirst( "nip", "stanbic" ) : apiUrl;
                // The base URL is prepended only after the swap, so the replacement touches only
                // the relative path and never the client host.
                apiUrl = clientApiUrl + apiController;

                String value = restClient.getCommon( apiUrl, authorizationHeader );

                // The raw response passes through Utils.getNibssApiPayload before it is parsed.
                value = Utils.getNibssApiPayload( value );
                // A TypeToken is needed because a plain class literal cannot carry the generic
                // List<NibssBankBean> element type.
                Type listType = new TypeToken<List<NibssBankBean>>() {
                }.getType();
                bankList = (ArrayList<NibssBankBean>) Utils.getApiJsonObject( value, listType );

                status = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            showLoader( "Loading available banks..." );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            hideLoader();
            // If the fragment was detached while the request ran, the UI is left untouched, since
            // the activity and views may be gone.
            if (!isAdded())
                return;
            if (success) {
                SpinNibssBankAdapter adapter = new SpinNibssBankAdapter( getActivity(), bankList );
                spinner_bank.setAdapter( adapter );
            } else {
                new AlertDialog.Builder( getActivity() )
                        .setTitle( getString( R.string.label_error ) )
                        .setMessage( errorMessage )
                        .setPositiveButton( R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        } ).show();
            }
        }
    }

    // Gets the account name of the input number
    private class GetAccountName extends AsyncTask<String, Void, Boolean> {
        /**
         * Captured when the task is built; the bank code, by contrast, is read from
         * selectedBankcode while the task runs.
         */
        String _accountNumber;
        String errorMessage = null;
        String errorDetails;

        public GetAccountName(String accountNumber) {
            this._accountNumber = accountNumber;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            boolean status = false;
            try {

                String authorizationHeader = "Altefen:" + altefenPref.getSessionID();
                String clientApiUrl = altefenPref.getClientSetting().getNibssClientApiURL();
                // The account number fills the first placeholder of the URL pattern and the
                // selected bank code the second.
                String apiUrl = String.format(Common.urlNipValidate, _accountNumber, selectedBankcode);
                // Same controller swap as the bank list: the path is rewritten before the client
                // base URL is prepended.
                apiUrl = altefenPref.getClientSetting().getEnableStanbicController() ?
                        apiUrl.replaceFirst("nip", "stanbic") : apiUrl;
                apiUrl = clientApiUrl + apiUrl;

                String value = restClient.getCommon(apiUrl, authorizationHeader);
                value = Utils.getNibssApiPayload( value );
                // deserialize
                Type listType = new TypeToken<NibssAccountValidationBean>() {
                }.getType();
                acctInfo = (NibssAccountValidationBean) Utils.getApiJsonObject( value, listType );

                // A payload that does not parse to an object leaves no name, so an earlier
                // lookup's name is never kept for this number.
                if (acctInfo != null){
                    accountName = acctInfo.getName();
                } else {
                    accountName = null;
                }
                // Success here means the call and parse completed, even if no name came back; only
                // an exception leads to the error alert.
                status = true;

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            // An inline progress bar rather than the blocking loader, so the user can keep typing
            // while the lookup runs.
            acctNameSearchProgress.setVisibility( View.VISIBLE );
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Hidden before the isAdded check, so the bar is cleared even when the rest of the
            // result is ignored.
            acctNameSearchProgress.setVisibility( View.GONE );
            if (isAdded()) {
                // Three outcomes: a name found shows it in blue and enables submit; no name shows
                // the not-found text in red and keeps submit off; an exception shows an alert and
                // keeps submit off.
                if (aBoolean) {
                    tv_name_label.setVisibility( View.VISIBLE );
                    if (accountName != null) {
                        tv_name_label.setText(accountName);
                        tv_name_label.setTextColor( getResources().getColor( R.color.colorDodgerBlue ) );
                        bt_submit.setEnabled(true);
                    } else {
                        tv_name_label.setText( getString( R.string.label_account_not_found ) );
                        bt_submit.setEnabled(false);
                        tv_name_label.setTextColor( getResources().getColor( R.color.colorRed ) );
                    }
                } else {
                    showAlert(getContext(), "Error", errorMessage);
                    bt_submit.setEnabled(false);
                }
            }
        }
    }

    /**
     * Drives the lookup: every change hides the old name, and text of ten or more characters
     * starts a new GetAccountName.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            Log.i("OnTextChanged: ", s.toString());
            // Any edit makes the previously shown name stale, so the label is hidden and saving
            // waits until a new lookup finishes.
            tv_name_label.setText("");
            tv_name_label.setVisibility(View.GONE);
            bt_submit.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Ten characters is the threshold: a 9-character entry starts nothing, the tenth
            // character starts a lookup, and each further change starts another.
            if (s.toString().length() >= 10) {
                hideSoftKeyboard();
                String accountNum = et_bank_account_number.getText().toString();
                // With no connection no lookup starts, so the label stays hidden and submit stays
                // disabled.
                if (Utils.haveInternet(getActivity())) {
                    new GetAccountName(accountNum).execute();
                }
            }
        }
    }
}
