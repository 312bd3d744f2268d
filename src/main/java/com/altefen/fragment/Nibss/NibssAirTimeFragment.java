/*
 * Shows the recharge billers a user can buy airtime from and opens the mobile-number screen for
 * the one tapped. onCreateView starts the Services task. Its background step builds a timestamped
 * authorization, fetches the billers through runGet2 and parses the response with handleServices
 * into serviceBeanLst. onPostExecute then shows an error dialog or hands the list to
 * myServiceSuccess, which binds it to the ListView. Tapping a row reads the ServicesBean from the
 * row's tag and replaces the frame with AirTimeEnterMobileFragment, passing the option code,
 * biller name and option name.
 */
package com.altefen.fragment.Nibss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.ServiceAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.fragment.AirTimeEnterMobileFragment;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NibssAirTimeFragment extends BaseFragment {
    ListView list, listAccount;
    private AltefenPref altefenPref;
    private String _errorDetails;
    private RelativeLayout rl_sel_trans_type;
    private ArrayList<MyAccountBean> lstAccountBean;
    private ArrayList<BankBean> lstData;
    ProgressBar pb_icon;
    private ArrayList<ServicesBean> serviceBeanLst;
    private String authorization;
    private ServicesBean MobileNetworkBean_;

    public static NibssAirTimeFragment newInstance() {
        return new NibssAirTimeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nibss_air_time_fragment, container, false);
        // Runs before servicesAPI, because the task reads restClient inside runGet2.
        initRestClient();

        // Must be set before the task starts, since doInBackground reads the client settings and
        // builds the authorization from it.
        altefenPref = new AltefenPref(getActivity());

        pb_icon = view.findViewById(R.id.img_icon);
        // execute runs onPreExecute at once on this thread, so pb_icon has to be looked up above.
        // The list is looked up below, which still works because it is only used in onPostExecute,
        // after this method has returned.
        servicesAPI();

        changeTitle(R.string.label_buy_airtime);

        getActivity().setTitle(R.string.label_buy_airtime);

        rl_sel_trans_type = view.findViewById(R.id.rl_sel_trans_type);

        list = view.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on the row view's tag holding the ServicesBean for that row.
                MobileNetworkBean_ = (ServicesBean) view.getTag();
                String billerName = MobileNetworkBean_.getName();
                String product = MobileNetworkBean_.getOptionName();


                Bundle bundle = new Bundle();
                // The option code comes from the option handleServices kept for this biller. It is
                // null if the biller had no options or the option had no Code.
                bundle.putString("mobileNetworkCode", MobileNetworkBean_.getOptionCode());
                bundle.putString("nameBiller", billerName);
                bundle.putString("product", product);

                AirTimeEnterMobileFragment airtimeFragment = new AirTimeEnterMobileFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, airtimeFragment);
                // Adding to the back stack lets Back return to this biller list.
                fragmentTransaction.addToBackStack(null);

                // The arguments are attached before commit, so they are already there when the
                // transaction runs.
                airtimeFragment.setArguments(bundle);

                fragmentTransaction.commit();


            }
        });

        return view;

    }

    @Override
    public void hideSoftKeyboard() {
        // The window token comes from the focused view. Without focus there is nothing to hide,
        // and calling getWindowToken would fail on null.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    // Load the recharge billers
    private void servicesAPI() {
        Log.i("Mylog", "servicesAPI: ");
        // The result reaches the list only through onPostExecute on the UI thread.
        new Services().execute();
    }


    // Parse the billers payload; only recharge billers are kept, each with its last option
    public ArrayList<ServicesBean> handleServices(InputStream inputStream) throws JSONException {
        ArrayList<ServicesBean> serviceBeans = new ArrayList<ServicesBean>();

        // The whole body is read into one string and logged in full before parsing.
        String result = Utils.convertStreamToString(inputStream);
        Log.i("Result  ", result);

        JSONObject jsonObject = new JSONObject(result);
        // Only a non-null Payload is parsed, and it is re-parsed from its string form as a JSON
        // array. Without one, an empty list is returned.
        if (!jsonObject.isNull("Payload") && jsonObject.getString("Payload") != null) {

            String payload = jsonObject.getString("Payload");
            JSONArray array = new JSONArray(payload);

            for (int i = 0; i < array.length(); i++) {
                // 0 for a biller with no BillerId, never the previous biller's id
                int BillerId = 0;
                JSONObject jsonObjectInside = array.getJSONObject(i);
                ServicesBean servicemobile = new ServicesBean();
                String name = null, optionName = null;
                boolean IsRecharge;

                if (!jsonObjectInside.isNull("Name") && jsonObjectInside.getString("Name") != null) {
                    name = jsonObjectInside.getString("Name");
                }
                // A missing or null IsRecharge counts as false, so that biller is dropped below.
                IsRecharge = !jsonObjectInside.isNull("IsRecharge") && jsonObjectInside.getBoolean("IsRecharge");
                if (!jsonObjectInside.isNull("OptionName") && jsonObjectInside.getString("OptionName") != null) {
                    optionName = jsonObjectInside.getString("OptionName");
                }
                if (!jsonObjectInside.isNull("BillerId")) {
                    BillerId = jsonObjectInside.getInt("BillerId");
                }
                // Each option overwrites the fields set by the one before. For example, options
                // with codes "a" (Amount 100) then "b" (Amount 200) leave code "b" and amount 200.
                // A missing Amount leaves 0, and a missing IsFixedAmount leaves false.
                if (!jsonObjectInside.isNull("Options") && jsonObjectInside.getString("Options") != null) {
                    String Options = jsonObjectInside.getString("Options");
                    JSONArray optionsArray = new JSONArray(Options);
                    for (int j = 0; j < optionsArray.length(); j++) {
                        JSONObject jsonArrayInside = optionsArray.getJSONObject(j);
                        String Nameoptions = null, CodeOptions = null;
                        int Amount = 0;
                        boolean IsFixedAmountOptions = false;

                        if (!jsonArrayInside.isNull("Name") && jsonArrayInside.getString("Name") != null) {
                            Nameoptions = jsonArrayInside.getString("Name");
                        }
                        if (!jsonArrayInside.isNull("Code") && jsonArrayInside.getString("Code") != null) {
                            CodeOptions = jsonArrayInside.getString("Code");
                        }
                        if (!jsonArrayInside.isNull("Amount") && jsonArrayInside.getString("Amount") != null) {
                            Amount = jsonArrayInside.getInt("Amount");
                        }
                        IsFixedAmountOptions = !jsonArrayInside.isNull("IsFixedAmount") && jsonArrayInside.getBoolean("IsFixedAmount");

                        // For a non-recharge biller the options are still walked, but nothing is
                        // stored.
                        if (IsRecharge) {
                            servicemobile.setOptionName(Nameoptions);
                            servicemobile.setOptionCode(CodeOptions);
                            servicemobile.setOptionAmount(Amount);
                            servicemobile.setBillerId(BillerId);
                            servicemobile.setOptionIsFixedAmount(IsFixedAmountOptions);
                        }
                    }
                }

                // A recharge biller with no Options is still kept, with its option fields left
                // unset.
                if (IsRecharge) {
                    servicemobile.setName(name);
                    servicemobile.setRecharge(IsRecharge);
                    servicemobile.setBillerId(BillerId);

                    serviceBeans.add(servicemobile);
                }
            }
        }
        return serviceBeans;
    }

    private InputStream runGet2(String callerUrlApi, String authorization, String timeStamp) throws Exception {
        try {
            // Any failure is rethrown as a plain Exception carrying only the message, and that
            // message becomes errorMsg for the dialog.
            return restClient.getCommon2(callerUrlApi, authorization, timeStamp);
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    // on success load the services into the list
    private void myServiceSuccess(ArrayList<ServicesBean> serviceLst) {
        // The task can finish after the fragment has left its activity. The adapter needs a
        // context, so nothing is bound then.
        if (getActivity() != null) {
            ServiceAdapter serviceAdapter = new ServiceAdapter(getActivity(), serviceLst);
            list.setAdapter(serviceAdapter);
        }
    }

    /**
     * Builds four fixed recharge entries locally, without any request, each marked as a
     * fixed-amount option.
     */
    public ArrayList<ServicesBean> dataDemoServices() {
        ArrayList<ServicesBean> data = new ArrayList<>();

        String pos = null;

        for (int i = 1; i <= 4; i++) {

            ServicesBean sList = new ServicesBean();
            if (i == 1) {
                pos = "MTN";
            }
            if (i == 2) {
                pos = "GLO";
            }
            if (i == 3) {
                pos = "9Mobile";
            }
            if (i == 4) {
                pos = "Airtel";
            }

            // For example, i = 3 gives amount 300, a caption of the network name followed by "
            // (300)", and a code of the network name followed by "3".
            int amount = i * 100;
            String captionStr = (pos + " (" + Integer.toString(amount) + ")");
            String nameStr = (pos + Integer.toString(i));
            sList.setOptionName(captionStr);
            sList.setOptionCode(nameStr);
            sList.setOptionAmount(amount);
            sList.setOptionIsFixedAmount(true);
            sList.setName(pos);
            sList.setRecharge(true);

            data.add(sList);
        } // close for
        return data;
    }



    /**
     * Holds the timestamp and error text between the background step and the UI callbacks. The
     * parsed list goes into the fragment field serviceBeanLst.
     */
    private class Services extends AsyncTask<String, Void, Boolean> {
        boolean validResponse = false;
        String TimeStamp = null;
        String errorMsg = "";

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The same timestamp feeds both the authorization value and the request, so both
                // come from one instant.
                TimeStamp = Utils.getTimeStamp();
                authorization = getAuthorization(TimeStamp, altefenPref);
                // The URL is the client's API base joined to the billers path, formatted with
                // "true".
                String callerUrlApi = altefenPref.getClientSetting().getNibssClientApiURL() +
                        String.format(Common.urlInterSwichBillers, "true");
                InputStream inputStream = runGet2(callerUrlApi, authorization, TimeStamp);
                // Written on the background thread. AsyncTask runs onPostExecute only after
                // doInBackground returns, so the read there sees this value.
                serviceBeanLst = handleServices(inputStream);
            } catch (Exception ex) {
                ex.printStackTrace();
                errorMsg = ex.getMessage();
                // On failure serviceBeanLst keeps whatever it held before, which is null on the
                // first load.
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Boolean success) {
            pb_icon.setVisibility(View.GONE);
            // The dialog needs an attached fragment. When detached, control falls to the list
            // branch, which runs only if a list exists, and myServiceSuccess checks getActivity
            // again.
            if (isAdded() && !success) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.label_error));
                builder.setMessage(errorMsg);
                builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            } else if (serviceBeanLst != null) {
                myServiceSuccess(serviceBeanLst);
            }

        }

    }


}
