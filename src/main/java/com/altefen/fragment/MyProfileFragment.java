/*
 * Shows the signed-in customer's profile and links to the activities that change the password, the
 * transaction PIN and the security answer. onCreateView binds the views, wires the buttons and
 * then starts the profile fetch. The fetch runs only when Utils.haveInternet reports a connection.
 * A background task loads the basic customer info and fills in the name, phone and email views.
 * The preference object built in onCreateView is shared by the click handlers and the task.
 * initRestClient must run before the task starts, because onPreExecute builds the service from
 * restClient.
 */
package com.altefen.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altefen.R;
import com.altefen.activity.ChangePasswordActivity;
import com.altefen.activity.ChangeTransPinActivity;
import com.altefen.activity.UpdateTransSecurityQuestionAnswer;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.services.AltefenService;
import com.altefen.tools.Utils;

public class MyProfileFragment extends BaseFragment {
    private Button bt_change_password, bt_change_pin, bt_update_secret_answer;
    //Text View
    private TextView tv_name, tv_phone_text, tv_email_text;
    //Session
    private AltefenPref altefenPref;
    /**
     * Found under the id img_icon; it is shown when the fetch starts and hidden when it ends.
     */
    ProgressBar pb_icon;

    public MyProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.my_profile_fragment, container, false);

        altefenPref = new AltefenPref(getActivity());
        pb_icon = myView.findViewById(R.id.img_icon);
        initRestClient();

        ImageView image_plus = myView.findViewById(R.id.image_plus);
        image_plus.setOnClickListener(view -> {
            // The plus image closes the whole host activity rather than popping this fragment.
            getActivity().finish();

        });

        tv_phone_text = myView.findViewById(R.id.tv_phone_text);
        tv_email_text = myView.findViewById(R.id.tv_email_text);
        tv_name = myView.findViewById(R.id.tv_name);
        bt_change_pin = myView.findViewById(R.id.bt_change_pin);
        bt_change_password = myView.findViewById(R.id.bt_change_password);
        bt_update_secret_answer = myView.findViewById(R.id.bt_update_secret_answer);

        // The PIN button is hidden for agent logins or when the NIP PIN is not in use; only then
        // is no click handler attached.
        if(altefenPref.isLoginAgent() || !altefenPref.getUseNipPIN()){
            bt_change_pin.setVisibility(View.GONE);
        }else{
            bt_change_pin.setOnClickListener(view -> {
                Bundle args = new Bundle();
                args.putInt("customerId", altefenPref.getCustomerID());
                // isTemporaryPin is passed as false for a change started from the profile screen.
                args.putBoolean("isTemporaryPin", false);

                Intent pi = new Intent(getActivity(), ChangeTransPinActivity.class);
                pi.putExtras(args);
                // All three launches on this screen use the same request code, 123.
                startActivityForResult(pi, 123);
            });
        }

        bt_change_password.setOnClickListener(view -> {
            Intent pi = new Intent(getActivity(), ChangePasswordActivity.class);
            startActivityForResult(pi, 123);
        });

        bt_update_secret_answer.setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putInt("customerId", altefenPref.getCustomerID());

            Intent pi = new Intent(getActivity(), UpdateTransSecurityQuestionAnswer.class);
            pi.putExtras(args);
            startActivityForResult(pi, 123);
        });

        // Runs after every view is bound, because onPostExecute writes straight into these
        // TextViews.
        myAccount();

        return myView;
    }

    private void myAccount() {
        // With no connection nothing is fetched and no message is shown, so the views keep their
        // layout text.
        if (Utils.haveInternet(getActivity()))
            new MyProfile().execute();
    }

    /**
     * onPreExecute runs on the main thread and builds the service, doInBackground makes the
     * blocking call, and onPostExecute applies the result; any exception becomes false with its
     * message kept for the dialog.
     */
    private class MyProfile extends AsyncTask<String, Void, Boolean> {


        String error_message;
        AltefenService altefenService;
        BasicCustomerInfo profileBean;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                profileBean = altefenService.GetCustomerBasicInfo(null);

            } catch (Exception e) {
                e.printStackTrace();
                error_message = e.getMessage();
                return false;
            }

            return true;

        }

        @Override
        protected void onPreExecute() {
            // Built here from the fragment's preferences and restClient, so both must be set
            // before execute() is called.
            altefenService = new AltefenService(altefenPref, restClient);
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            //Stop Progress bar display
            if (!isAdded())
                return;
            // Reached only while the fragment is still attached; the isAdded check above returns
            // early, because getActivity and getString need a host.
            pb_icon.setVisibility(View.GONE);
            if (result) {
                // Each field is applied only when it is non-null, so a missing value leaves the
                // layout's text in place.
                if (profileBean.getName() != null) {
                    tv_name.setText(profileBean.getName());
                }

                if (profileBean.getPhone() != null) {
                    tv_phone_text.setText(profileBean.getPhone());
                }

                if (profileBean.getEmail() != null) {
                    tv_email_text.setText(profileBean.getEmail());
                }
            } else {
                // Errors that IsSessionExpired recognises get no dialog here; any other error
                // shows the exception message with an OK button.
                if(!IsSessionExpired(error_message)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.label_error)).setMessage(error_message).setPositiveButton(R.string.label_ok, (dialog, id) -> dialog.cancel()).show();
                }
            }

        }

    }

}
