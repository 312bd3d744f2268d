/*
 * Runs a bill-payment screen: on creation it fetches the biller catalogue in the background and
 * lists the non-recharge billers, and tapping a biller hands it on to PayBills2Fragment. A second
 * in-screen path steps through a product list, an amount and number form, the user's own accounts
 * and a summary panel by switching view visibility and the heading text. Two AsyncTask classes do
 * the network work off the main thread and leave their results in fragment fields, which their
 * onPostExecute then binds to ListViews while pb_icon is shown. Choices made in one list handler,
 * such as the product name, are kept in fields and read by later handlers. The demo builders
 * produce catalogue entries in the same shape as the parsed response.
 */
package com.altefen.fragment.Nibss;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.adapter.ServiceAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;
import com.altefen.fragment.BaseFragment;
import com.altefen.fragment.PayBills2Fragment;
import com.altefen.fragment.AltefenPref;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NibssBillPaymentFragment extends BaseFragment {

    /**
     * Created in onCreateView; both tasks read client settings and build authorization from it.
     */
    private AltefenPref altefenPref;
    /**
     * Both are set when a product row in listAccount is tapped; productName is shown later in the
     * summary.
     */
    private String paymentCode, productName;
    ListView list, listPaymentAccount, listAccount;

    private ArrayList<ServicesBean> serviceBeanLst;
    private ServicesBean billerBean;
    private ArrayList<BankBean> lstData;
    ProgressBar progress;
    /**
     * Written on the background thread by Services for each request, from the same timestamp that
     * is sent with it.
     */
    private String authorization;

    /**
     * Filled by MyAccount on its background thread and read back in its onPostExecute.
     */
    private ArrayList<MyAccountBean> lstAccountBean;

    private TextView tv_biller_value, tv_product_value, tv_account_value, tv_amount_value, tv_label_;
    private RelativeLayout rl_mobile_form, rl_summary, rl_sel_trans_type;
    private Button bt_continue;
    private EditText et_mobile_nro, et_amount;
    private Button bt_pay;
    /**
     * Keeps its previous value, starting at 0, whenever the amount text is not one to nine digits.
     */
    private int _amount;
    /**
     * One spinner shared by both tasks, shown in onPreExecute and hidden in onPostExecute.
     */
    ProgressBar pb_icon;


    /**
     * Takes no arguments; every view and field is set up in onCreateView.
     */
    public static NibssBillPaymentFragment newInstance() {
        return new NibssBillPaymentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nibss_bill_payment,
                container, false);
        // Must run before servicesAPI below so restClient exists when the Services task makes its
        // request.
        initRestClient();
        altefenPref = new AltefenPref(getActivity());

        pb_icon = rootView.findViewById(R.id.img_icon);
        rl_mobile_form = rootView.findViewById(R.id.rl_mobile_form);
        rl_sel_trans_type = rootView.findViewById(R.id.rl_sel_trans_type);
        bt_continue = rootView.findViewById(R.id.bt_continue);
        bt_pay = rootView.findViewById(R.id.bt_pay);
        tv_label_ = rootView.findViewById(R.id.tv_label_);
        // The heading names the current step; each list handler and the continue button overwrite
        // it as the user moves on.
        tv_label_.setText(R.string.label_select_biller);

        et_mobile_nro = rootView.findViewById(R.id.et_mobile_nro);
        et_amount = rootView.findViewById(R.id.et_amount);
        rl_summary = rootView.findViewById(R.id.rl_summary);


        tv_biller_value = rootView.findViewById(R.id.tv_biller_value);
        tv_product_value = rootView.findViewById(R.id.tv_product_value);
        tv_account_value = rootView.findViewById(R.id.tv_account_value);
        tv_amount_value = rootView.findViewById(R.id.tv_amount_value);
        rl_sel_trans_type = rootView.findViewById(R.id.rl_sel_trans_type);


        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, the tap does nothing and shows no message. Any non-empty text passes
                // this check, including spaces; the amount is only checked for digits later, in
                // the summary step.
                if (Utils.haveInternet(getActivity())) {
                    if (et_amount.getText().toString().length() > 0
                            && et_mobile_nro.getText().toString().length() > 0

                            ) {
                        rl_mobile_form.setVisibility(View.GONE);
                        // listPaymentAccount is bound further down, but a click can only arrive
                        // after onCreateView has returned, so the field is set by then.
                        listPaymentAccount.setVisibility(View.VISIBLE);
                        tv_label_.setText(R.string.label_select_payment_ac);
                        hideSoftKeyboard();
                        // Starts the account request; the payment-account list stays empty until
                        // that task finishes.
                        myAccount();
                    }
                }
            }
        });

        // execute calls onPreExecute at once, which needs pb_icon (already bound); onPostExecute
        // is posted to the main thread, so it runs after onCreateView returns and after list is
        // assigned.
        servicesAPI();
        changeTitle(R.string.label_pay_bills);

        list = rootView.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // The adapter keeps each row's bean in the row view's tag, so the item comes from
                // the tag rather than from position.
                billerBean = (ServicesBean) view.getTag();
                gotoPayBills2(billerBean);
            }
        });

        listPaymentAccount = rootView.findViewById(R.id.listPaymentAccount);
        listPaymentAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // As with the biller list, the account bean comes from the row's tag.
                MyAccountBean myacountBean = (MyAccountBean) view.getTag();

                tv_label_.setText(R.string.label_transaction_summary);

                listAccount.setVisibility(View.GONE);
                listPaymentAccount.setVisibility(View.GONE);

                rl_summary.setVisibility(View.VISIBLE);

                // The raw text is shown as typed, even when it is not a whole number.
                tv_amount_value.setText(et_amount.getText().toString());

                // Only a whole amount of up to nine digits is taken, so parseInt cannot throw on
                // text such as "12.50" or a value above 2147483647.
                if (et_amount.getText().toString().matches("\\d{1,9}")) {
                    _amount = Integer.parseInt(et_amount.getText().toString());
                }
                tv_account_value.setText(myacountBean.getAccountNumber());

                // billerBean is assigned only in the biller list's click handler; if this
                // runs while it is unset, getName throws a NullPointerException.
                tv_biller_value.setText(billerBean.getName());
                // When no product was chosen, productName is null and TextView shows empty text.
                tv_product_value.setText(productName);
            }
        });

        listAccount = rootView.findViewById(R.id.listAccount);
        listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                tv_label_.setText(R.string.label_enter_account_number);
                listAccount.setVisibility(View.GONE);
                rl_mobile_form.setVisibility(View.VISIBLE);
                // The row tag holds one product option; its code is kept in paymentCode for later
                // steps.
                ServicesBean.ValueBean bean = (ServicesBean.ValueBean) view.getTag();
                productName = bean.getName();
                paymentCode = bean.getCode();

            }
        });
        return rootView;
    }

    /**
     * Sends the chosen biller to PayBills2Fragment as a Serializable under the key "ServicesBean",
     * replacing R.id.frame. Adding the transaction to the back stack lets the back button return
     * here.
     */
    private void gotoPayBills2(ServicesBean billerBean) {
        Bundle data = new Bundle();
        data.putSerializable("ServicesBean", billerBean);
        PayBills2Fragment fragment = new PayBills2Fragment();
        // getActivity is non-null here because this runs from a click handler while the fragment
        // is shown.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment.setArguments(data);
        ft.replace(R.id.frame, fragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    /**
     * Uses the focused view's window token; with no focused view there is nothing to hide, and
     * nothing is done.
     */
    @Override
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getActivity()
                            .getCurrentFocus()
                            .getWindowToken(), 0);
        }
    }

    /**
     * Offline, no request is made, the spinner is never shown and the biller list stays empty.
     */
    private void servicesAPI() {
        if (Utils.haveInternet(getActivity())) {
            new Services()
                    .execute();
        }
    }

    /**
     * Loads the biller catalogue: the request and parsing run in doInBackground, and the result is
     * handed to the UI in onPostExecute through serviceBeanLst and errorMessage.
     */
    private class Services extends AsyncTask<String, Void, Boolean> {
        boolean validResponse = false;
        String timestamp = null;
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                // The same timestamp goes into the authorization value and into the request, so
                // the two match.
                timestamp = Utils.getTimeStamp();
                authorization = getAuthorization(timestamp, altefenPref);

                String isAirTime = "false";
                // Builds the URL from the client's configured base address plus the billers path
                // template, formatted with "false".
                String url = altefenPref.getClientSetting()
                        .getNibssClientApiURL()
                        + String.format(Common.urlInterSwichBillers, isAirTime);
                InputStream inputStream = restClient.getCommon2(url,
                        authorization, timestamp);
                // Any failure in the request or in handleServices, including a JSONException, ends
                // up in the catch below, and its message becomes errorMessage.
                serviceBeanLst = handleServices(inputStream);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pb_icon.setVisibility(View.GONE);
            // On failure the spinner is hidden, the list stays empty and the error is shown.
            if (result) {
                // myServiceSuccess checks for a null activity itself, so this branch has no
                // isAdded guard.
                myServiceSuccess(serviceBeanLst);
            } else if (isAdded() && !IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }

    }

    /**
     * Reads the whole response as JSON, walks the "Payload" array and turns each non-recharge
     * biller into a ServicesBean with a ValueBean per option. A missing field falls back to null,
     * 0 or false, but a value of the wrong type throws JSONException and aborts the whole parse.
     */
    public ArrayList<ServicesBean> handleServices(InputStream is)
            throws JSONException {
        ArrayList<ServicesBean> lst = new ArrayList<>();
        // The full body is read into memory and logged before parsing.
        String result = Utils.convertStreamToString(is);
        Log.i("Result  ", result);
        JSONObject jsonmain = new JSONObject(result);


        // getString turns any non-null value into text, so Payload may be a JSON array or a string
        // holding one; both parse below. A missing or null Payload gives an empty list.
        if (!jsonmain.isNull("Payload")
                && jsonmain.getString("Payload") != null) {
            String payload = jsonmain.getString("Payload");
            JSONArray jsonArray = new JSONArray(payload);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Declared for each entry, so an entry with no BillerId or no Options gets 0 and
                // an empty options list, never the values of the previous entry.
                ArrayList<ServicesBean.ValueBean> arrayListValue = new ArrayList<>();
                int billerId = 0;

                JSONObject json = jsonArray.getJSONObject(i);
                ServicesBean servicesBean = new ServicesBean();
                String NibssName = null;
                boolean IsRecharge;

                String code = null;
                String optionName = null;
                int amount;
                boolean isFixedAmount;
                boolean performInquiry;
                if (!json.isNull("Name")
                        && json.getString("Name") != null) {
                    NibssName = json.getString("Name");
                }

                // A missing IsRecharge counts as false, so the entry is kept.
                if (!json.isNull("IsRecharge")) {
                    IsRecharge = json.getBoolean("IsRecharge");
                } else {
                    IsRecharge = false;
                }

                if (!json.isNull("OptionName")
                        && json.getString("OptionName") != null) {
                    optionName = json.getString("OptionName");
                }

                if (!json.isNull("BillerId")
                        && json.getString("BillerId") != null) {
                    // getInt accepts a number or a numeric string, such as "12"; non-numeric text
                    // throws and ends the parse.
                    billerId = json.getInt("BillerId");
                }
                if (!json.isNull("Options")
                        && json.getString("Options") != null) {
                    String options = json.getString("Options");
                    JSONArray optionsArray = new JSONArray(options);
                    // A fresh list per entry, so options never carry over between billers.
                    arrayListValue = new ArrayList<>();

                    for (int j = 0; j < optionsArray.length(); j++) {
                        JSONObject jsonObject = optionsArray.getJSONObject(j);

                        // ValueBean is an inner class, so each one needs an enclosing
                        // ServicesBean; a new throwaway instance serves that role.
                        ServicesBean.ValueBean objectBean = new ServicesBean().new ValueBean();
                        String nameValue = null;
                        if (!jsonObject.isNull("Name")
                                && jsonObject.getString("Name") != null) {
                            nameValue = jsonObject.getString("Name");
                        }
                        if (!jsonObject.isNull("Code")
                                && jsonObject.getString("Code") != null) {
                            // code is reset on every option, so an option with no Code gets null,
                            // not the previous option's code.
                            code = jsonObject.getString("Code");
                        } else {
                            code = null;
                        }
                        if (!jsonObject.isNull("Amount")
                                && jsonObject.getString("Amount") != null) {
                            // getInt truncates a fractional amount, so 1500.75 becomes 1500.
                            amount = jsonObject.getInt("Amount");
                        } else {
                            amount = 0;
                        }
                        if (!jsonObject.isNull("IsFixedAmount")) {
                            isFixedAmount = jsonObject.getBoolean("IsFixedAmount");
                        } else {
                            isFixedAmount = false;
                        }
                        if (!jsonObject.isNull("PerformInquiry")) {
                            performInquiry = jsonObject.getBoolean("PerformInquiry");
                        } else {
                            performInquiry = false;
                        }

                        // For a recharge biller the options are still read but none are added, and
                        // the entry itself is dropped at the check below.
                        if (IsRecharge == false) {
                            objectBean.setName(nameValue);
                            objectBean.setAmount(amount);
                            objectBean.setCode(code);
                            objectBean.setFixedAmount(isFixedAmount);
                            // The biller-level OptionName and billerId are copied into every
                            // option, so each option carries them on its own.
                            objectBean.setCustomerField(optionName);
                            objectBean.setPerformInquiry(performInquiry);
                            objectBean.setBillerId(billerId);

                            arrayListValue.add(objectBean);
                        }
                    }


                }

                // Only non-recharge billers reach the returned list; their order in the payload is
                // kept.
                if (IsRecharge == false) {
                    servicesBean.setArrayOptionBean(arrayListValue);
                    servicesBean.setName(NibssName);
                    servicesBean.setRecharge(IsRecharge);
                    servicesBean.setBillerId(billerId);
                    lst.add(servicesBean);
                }
            }
        }

        return lst;
    }

    /**
     * If the fragment has lost its activity by the time the task ends, the parsed list is dropped
     * and the view is left unchanged.
     */
    private void myServiceSuccess(ArrayList<ServicesBean> serviceLst) {
        if (getActivity() != null) {
            ServiceAdapter adapter = new ServiceAdapter(getActivity(),
                    serviceLst);
            list.setAdapter(adapter);

        }
    }

    /**
     * Offline, no request is made and the payment-account list stays empty.
     */
    private void myAccount() {
        if (Utils.haveInternet(getActivity())) {
            new MyAccount().execute();
        }
    }

    /**
     * Loads the user's accounts through AltefenService on a background thread and binds them to
     * listPaymentAccount, or shows an error.
     */
    private class MyAccount extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                AltefenService srvService = new AltefenService(
                        altefenPref, restClient);
                lstAccountBean = srvService.GetMyAccounts(true);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pb_icon.setVisibility(View.GONE);
            // The spinner is hidden first; after detachment neither the adapter nor an alert is
            // set, since both need a context.
            if (!isAdded())
                return;
            if (result) {
                myAccountSuccess(lstAccountBean);
            } else {
                // Session-expiry errors get no alert here; IsSessionExpired decides this from the
                // message text.
                if (!IsSessionExpired(errorMessage))
                    showAlert(getContext(), getString(R.string.label_error),
                            errorMessage);
            }
        }
    }

    /**
     * Called only while the fragment is attached, so getActivity() is not null here.
     */
    private void myAccountSuccess(ArrayList<MyAccountBean> lst) {
        MyAccountAdapter adapter = new MyAccountAdapter(getActivity(),
                lst);
        listPaymentAccount.setAdapter(adapter);
    }

    /**
     * Builds four fixed billers, each with the demo options from dataDemoItems. For i = 3 the name
     * is "GoTv", so the option name is "GoTv (300)", the code is "GoTv3" and the amount is 300.
     */
    public ArrayList<ServicesBean> dataDemoServices() {
        ArrayList<ServicesBean> mArrayListServiceBean = new ArrayList<>();


        // Declared outside the loop; each i from 1 to 4 matches exactly one branch below, so each
        // pass gets its own name.
        String nibssName = null;
        for (int i = 1; i <= 4; i++) {
            ServicesBean servicesBean = new ServicesBean();
            if (i == 1) {
                nibssName = "Phcn";
            }
            if (i == 2) {
                nibssName = "Dstv";
            }
            if (i == 3) {
                nibssName = "GoTv";
            }
            if (i == 4) {
                nibssName = "Water Board";
            }

            int value = 100 * i;


            servicesBean.setOptionName(nibssName + " (" + Integer.toString(value) + ")");
            servicesBean.setOptionCode(nibssName + Integer.toString(i));
            servicesBean.setOptionAmount(value);
            servicesBean.setOptionIsFixedAmount(false);
            servicesBean.setName(nibssName);
            servicesBean.setRecharge(false);
            servicesBean.setArrayOptionBean(dataDemoItems(nibssName));

            mArrayListServiceBean.add(servicesBean);
        }

        return mArrayListServiceBean;
    }

    /**
     * Returns the demo options for one biller name. All eight beans are built up front and each
     * branch fills only the ones it needs. A name that matches no branch gives an empty list, and
     * a null name throws at the first equals.
     */
    public ArrayList<ServicesBean.ValueBean> dataDemoItems(String nibssValue) {
        ArrayList<ServicesBean.ValueBean> arrListNibssOption = new ArrayList<>();

        ServicesBean.ValueBean bean0 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean1 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean2 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean3 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean4 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean5 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean6 = new ServicesBean().new ValueBean();
        ServicesBean.ValueBean bean7 = new ServicesBean().new ValueBean();

        //If phcn

        if (nibssValue.equals("Phcn")) {
            // Phcn gets seven options, each with amount 1000 and not fixed.
            bean0.setName("AEDC");
            bean0.setAmount(1000);
            bean0.setCode("AEDC001");
            bean0.setFixedAmount(false);
            arrListNibssOption.add(bean0);

            bean1.setName("BEDC");
            bean1.setAmount(1000);
            bean1.setCode("BEDC001");
            bean1.setFixedAmount(false);
            arrListNibssOption.add(bean1);

            bean2.setName("EEDC");
            bean2.setAmount(1000);
            bean2.setCode("EEDC001");
            bean2.setFixedAmount(false);
            arrListNibssOption.add(bean2);

            bean3.setName("JEDC");
            bean3.setAmount(1000);
            bean3.setCode("JEDC001");
            bean3.setFixedAmount(false);
            arrListNibssOption.add(bean3);

            bean4.setName("IBDEC");
            bean4.setAmount(1000);
            bean4.setCode("IBDEC001");
            bean4.setFixedAmount(false);
            arrListNibssOption.add(bean4);

            bean5.setName("IKEDC");
            bean5.setAmount(1000);
            bean5.setCode("IKEDC001");
            bean5.setFixedAmount(false);
            arrListNibssOption.add(bean5);

            bean6.setName("YEDC");
            bean6.setAmount(1000);
            bean6.setCode("YEDC001");
            bean6.setFixedAmount(false);
            arrListNibssOption.add(bean6);
        }

//DSTV
        //If Dstv
        if (nibssValue.equals("Dstv")) {
            // Dstv gets seven fixed-price packages, with amounts from 2000 to 15800.
            bean0.setName("Access package");
            bean0.setAmount(2000);
            bean0.setCode("Access001");
            bean0.setFixedAmount(true);
            arrListNibssOption.add(bean0);

            bean1.setName("Yanga package");
            bean1.setAmount(2500);
            bean1.setCode("Yanga001");
            bean1.setFixedAmount(true);
            arrListNibssOption.add(bean1);

            bean2.setName("Family package");
            bean2.setAmount(4000);
            bean2.setCode("FamilyP001");
            bean2.setFixedAmount(true);
            arrListNibssOption.add(bean2);

            bean3.setName("Confam Package");
            bean3.setAmount(4500);
            bean3.setCode("Confam001");
            bean3.setFixedAmount(true);
            arrListNibssOption.add(bean3);

            bean4.setName("Compact Package");
            bean4.setAmount(6800);
            bean4.setCode("CompactPack001");
            bean4.setFixedAmount(true);
            arrListNibssOption.add(bean4);

            bean5.setName("Compact Plus");
            bean5.setAmount(10650);
            bean5.setCode("CompactP001");
            bean5.setFixedAmount(true);
            arrListNibssOption.add(bean5);

            bean6.setName("Premium Package");
            bean6.setAmount(15800);
            bean6.setCode("PremiumP001");
            bean6.setFixedAmount(true);
            arrListNibssOption.add(bean6);
        }

//GOTV
        //If GOTV
        if (nibssValue.equals("GoTv")) {
            // GoTv is the only branch that uses all eight beans, each with a fixed amount.
            bean0.setName("Supa");
            bean0.setAmount(5500);
            bean0.setCode("SuperMax001");
            bean0.setFixedAmount(true);
            arrListNibssOption.add(bean0);

            bean1.setName("Max");
            bean1.setAmount(3600);
            bean1.setCode("MaxPro001");
            bean1.setFixedAmount(true);
            arrListNibssOption.add(bean1);

            bean2.setName("Jolli");
            bean2.setAmount(2460);
            bean2.setCode("JolliC001");
            bean2.setFixedAmount(true);
            arrListNibssOption.add(bean2);

            bean3.setName("Jinja");
            bean3.setAmount(1640);
            bean3.setCode("Jinja001");
            bean3.setFixedAmount(true);
            arrListNibssOption.add(bean3);

            bean4.setName("Jinja");
            bean4.setAmount(1640);
            bean4.setCode("Jinja001");
            bean4.setFixedAmount(true);
            arrListNibssOption.add(bean4);

            bean5.setName("Smallie Annually");
            bean5.setAmount(6200);
            bean5.setCode("smallieA001");
            bean5.setFixedAmount(true);
            arrListNibssOption.add(bean5);

            bean6.setName("Smallie Monthly");
            bean6.setAmount(800);
            bean6.setCode("SmallieM001");
            bean6.setFixedAmount(true);
            arrListNibssOption.add(bean6);

            bean7.setName("Smallie Quarterly");
            bean7.setAmount(2100);
            bean7.setCode("SmallieQ001");
            bean7.setFixedAmount(true);
            arrListNibssOption.add(bean7);
        }

//Water Board
        //if Water Board
        if (nibssValue.equals("Water Board")) {
            // Water Board has a single option with amount 1000 that is not fixed.
            bean0.setName("Water Board Payment");
            bean0.setAmount(1000);
            bean0.setCode("WaterB001");
            bean0.setFixedAmount(false);
            arrListNibssOption.add(bean0);
        }
        return arrListNibssOption;

    }

}
