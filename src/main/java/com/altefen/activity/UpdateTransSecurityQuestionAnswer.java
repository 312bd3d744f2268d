/*
 * Lets a customer set a transaction security question and answer, confirmed by the transaction
 * PIN. Save checks the fields one at a time and, if they pass, runs a background task that sends a
 * PUT to the NIBSS client API with the customer id from the launching intent. Success or Cancel
 * both close the screen with RESULT_OK; a failed update shows an error dialog and keeps the screen
 * open.
 */
package com.altefen.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altefen.R;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.net.URLEncoder;

public class UpdateTransSecurityQuestionAnswer extends AppCompatActivity {

    @BindView(R.id.ll_form_section)
    LinearLayout ll_form_section;

    @BindView(R.id.et_scrt_question)
    EditText et_scrt_question;

    @BindView(R.id.et_scrt_answer)
    EditText et_scrt_answer;

    @BindView(R.id.et_confirm_scrt_answer)
    EditText et_confirm_scrt_answer;

    @BindView(R.id.et_transaction_pin)
    EditText et_transaction_pin;

    @BindView(R.id.bt_save)
    Button bt_save;

    @BindView(R.id.bt_cancel)
    Button bt_cancel;

    Button bt_switch_default_section;

    private RestServiceClient restClient;
    private AltefenPref altefenPref;

    /**
     * Read from the "customerId" intent extra; it is 0 when the key is absent.
     */
    private int customerId;

    Context context;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        altefenPref = new AltefenPref(this);

        String VERSION = Utils.getAppVersion(UpdateTransSecurityQuestionAnswer.this);
        String userAgent = String.format(Common.USER_AGENT, VERSION);
        // The user agent is built like the splash screen's: Common.USER_AGENT formatted with the
        // app version.
        restClient = new RestServiceClient(userAgent);

        setContentView(R.layout.activity_update_trans_security_question_answer);

        // Binds the annotated views and the save and cancel click handlers; it must follow
        // setContentView so the views exist.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        customerId = bundle.getInt("customerId", 0);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    @OnClick(R.id.bt_cancel)
    public void cancel(){
        // Cancel reports RESULT_OK, the same code as a successful save.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.bt_save)
    public void save(){

        String scrt_question = Utils.getText(et_scrt_question);
        String scrt_answer = Utils.getText(et_scrt_answer);
        String confirm_scrt_answer = Utils.getText(et_confirm_scrt_answer);
        String transaction_pin = Utils.getText(et_transaction_pin);

        // Only the first failing check shows an error on each press. For example, answers "blue"
        // and "Blue" pass the empty checks but fail the exact-match check on the confirm field.
        if (scrt_question.isEmpty()){
            et_scrt_question.setError("Question is required");
        } else if(scrt_answer.isEmpty()){
            et_scrt_answer.setError("Answer is required");
        } else if(confirm_scrt_answer.isEmpty()){
            et_confirm_scrt_answer.setError("Confirm Answer is required");
        } else if(!scrt_answer.equals(confirm_scrt_answer)){
            et_confirm_scrt_answer.setError("Confirm Answer does not match");
        } else if(transaction_pin.isEmpty()){
            et_transaction_pin.setError("Transaction PIN is required");
        } else {
            hideSoftKeyboard();
            // The checked values are passed to the task's constructor, so later edits do not
            // change the request.
            new UpdateTransactionSecurityQuestionAnswer(scrt_question, scrt_answer, transaction_pin).execute();
        }
    }

    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private class UpdateTransactionSecurityQuestionAnswer extends AsyncTask<String, Void, Boolean> {
        String errorMessage = null;
        String question;
        String answer;
        String transactionPin;

        public UpdateTransactionSecurityQuestionAnswer(String question, String answer, String transactionPin) {
            this.question = question;
            this.answer = answer;
            this.transactionPin = transactionPin;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String bearerToken = "Altefen:"+altefenPref.getSessionID();
                // Question and answer are free text, so they are URL-encoded as UTF-8 before going
                // into the URL format. The customer id and the PIN are inserted as they are.
                String nibssSettingURL = altefenPref.getClientSetting().getNibssClientApiURL()+String.format(Common.urlUpdateSecurityAnswer, customerId, transactionPin, URLEncoder.encode(question, "UTF-8"), URLEncoder.encode(answer, "UTF-8"));
                // The response payload is only passed through getNibssApiPayload; any exception
                // from the request or the payload marks the update as failed.
                Utils.getNibssApiPayload(restClient.putBinary(nibssSettingURL, bearerToken, false));
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Dismissed before any dialog or finish, so the spinner does not outlive the request.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // On failure the form stays filled in so the user can try again.
            if (!success) {
                new AlertDialog.Builder(context)
                        .setTitle("Secret Question/Answer Failed!")
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                            dialog.cancel();
                        })
                        .setCancelable(false)
                        .show();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
