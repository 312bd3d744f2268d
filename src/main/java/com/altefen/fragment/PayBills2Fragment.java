/*
 * Second bill-payment step: it lists the options of the biller passed in under "ServicesBean" and
 * moves to the next step when one is tapped. The arguments are read once in onCreateView. The
 * biller's option list goes to a ServiceDataAdapter, and the click handler reads the tapped option
 * back from the row view's tag. Navigation replaces the R.id.frame container with
 * PayBills3Fragment and adds the change to the back stack, so Back returns to this list. The
 * chosen option and the biller name travel onward as fragment arguments.
 */
package com.altefen.fragment;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altefen.R;
import com.altefen.adapter.ServiceDataAdapter;
import com.altefen.bean.BankBean;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.ServicesBean;

import java.util.ArrayList;

public class PayBills2Fragment extends BaseFragment {
    ListView listPaymentAccount;
    private AltefenPref altefenPref;


    private String productName;
    private int _amount;
    private Button bt_pay, bt_continue;
    private ServicesBean billerBean;
    private RelativeLayout rl_mobile_form;
    private EditText et_mobile_nro, et_amount;
    private TextView tv_label_, tv_biller_value, tv_product_value, tv_account_value, tv_amount_value, tv_reference_value;
    ListView listAccount;

    ProgressBar progress, pb_icon;
    private ArrayList<ServicesBean> serviceBeanLst;
    private ArrayList<MyAccountBean> lstAccountBean;
    private ArrayList<BankBean> lstData;
    private RelativeLayout rl_summary, rl_sel_trans_type;

    private String paymentCode;
    private String authorization;


    public PayBills2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.paybills2_fragment, container, false);
        // Logs each time the view is created, under the tag "P2Bf".
        Log.i("P2Bf", "onCreateView: ");
        initRestClient();
        listAccount = myView.findViewById(R.id.listAccount);
        altefenPref = new AltefenPref(getActivity());
        pb_icon = myView.findViewById(R.id.img_icon);
        rl_mobile_form = myView.findViewById(R.id.rl_mobile_form);
        bt_continue = myView.findViewById(R.id.bt_continue);
        bt_pay = myView.findViewById(R.id.bt_pay);
        //At Screen Loading it should load with Text as: Select Biller
        tv_label_ = myView.findViewById(R.id.tv_label_);
        // This is only the default label; when arguments are present it is replaced with the
        // biller-specific prompt below.
        tv_label_.setText(R.string.label_select_biller);
        et_mobile_nro = myView.findViewById(R.id.et_mobile_nro);
        et_amount = myView.findViewById(R.id.et_amount);
        rl_summary = myView.findViewById(R.id.rl_summary);
        tv_biller_value = myView.findViewById(R.id.tv_biller_value);
        tv_product_value = myView.findViewById(R.id.tv_product_value);
        tv_account_value = myView.findViewById(R.id.tv_account_value);
        tv_amount_value = myView.findViewById(R.id.tv_amount_value);
        rl_sel_trans_type = myView.findViewById(R.id.rl_sel_trans_type);
        Bundle args = this.getArguments();
        // Without arguments the list keeps its layout visibility and gets no adapter. With
        // arguments, billerBean must be present because getName is called on it at once.
        if (args != null) {
            billerBean = (ServicesBean) args.getSerializable("ServicesBean");
            String serviceName = billerBean.getName();

            listAccount.setVisibility(View.VISIBLE);
            // For a biller named "GoTv", for example, the label reads "Select GoTv".
            tv_label_.setText("Select " + serviceName);
            myServiceSuccess(billerBean.getArrayOptionBean());
        }
        changeTitle(R.string.label_pay_bills);
        listAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The option comes from the row view's tag, not from the adapter by position, so
                // every row view must carry its ValueBean as its tag or this cast fails.
                ServicesBean.ValueBean account = (ServicesBean.ValueBean) view.getTag();
                //Create Fragment
                Bundle args = new Bundle();
                args.putSerializable("ServicesBean", account);
                // The biller name is stored with putSerializable; the next step reads it back with
                // getSerializable and casts it to String.
                args.putSerializable("tv_biller_value", billerBean.getName());

                Fragment fr = new PayBills3Fragment();
                // getActivity() must be a FragmentActivity here, and this must run while the
                // fragment is attached.
                FragmentManager fm = (getActivity()).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                fr.setArguments(args);
                ft.replace(R.id.frame, fr);
                // A null back-stack name is used, so Back simply undoes this one replace.
                ft.addToBackStack(null);
                ft.commit();
            }
        });


        return myView;

    }

    /**
     * Does nothing when no view in the activity has focus; otherwise it hides the keyboard using
     * the focused view's window token.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    private void myServiceSuccess(ArrayList<ServicesBean.ValueBean> lstAccount) {
        // The adapter is set only while the fragment has an activity; otherwise the list stays
        // empty.
        if (getActivity() != null) {
            ServiceDataAdapter adapter = new ServiceDataAdapter(getActivity(), lstAccount);
            listAccount.setAdapter(adapter);
        }
    }

}
