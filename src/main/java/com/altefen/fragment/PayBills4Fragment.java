/*
 * On creation it fetches the user's accounts off the main thread through GetMyAccounts and, on
 * success, lists them with MyAccountAdapter. The click handler needs each row's tag to be that
 * row's MyAccountBean, which the adapter must set. initRestClient must run before the task starts,
 * because the background call uses restClient.
 */
package com.altefen.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.altefen.R;
import com.altefen.activity.BaseActivity;
import com.altefen.adapter.MyAccountAdapter;
import com.altefen.bean.MyAccountBean;
import com.altefen.services.AltefenService;

import java.util.ArrayList;

/**
 * Fourth bill-payment step: the account to pay from. A tap opens the summary, PayBills5Fragment,
 * with every argument this step received plus the chosen "MyAccountBean".
 */
public class PayBills4Fragment extends BaseFragment {
    private AltefenPref altefenPref;
    /**
     * Written on the background thread and read in onPostExecute on the main thread; AsyncTask
     * runs the two in that order.
     */
    private ArrayList<MyAccountBean> lstAccountBean;
    private ListView list;
    private ProgressBar pb_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfer_source_account_fragment, container, false);
        altefenPref = new AltefenPref(getActivity());
        initRestClient();
        pb_icon = view.findViewById(R.id.img_icon);
        list = view.findViewById(R.id.list);
        list.setOnItemClickListener((parent, row, position, id) -> {
            // A copy, so the incoming arguments stay unchanged while the next step still gets
            // every earlier key.
            Bundle args = new Bundle(getArguments());
            args.putSerializable("MyAccountBean", (MyAccountBean) row.getTag());
            PayBills5Fragment fragment = new PayBills5Fragment();
            fragment.setArguments(args);
            ((BaseActivity) getActivity()).showFragment(fragment, true);
        });
        changeTitle(R.string.label_select_payment_ac);
        // Started after the list and its listener are set up, so onPostExecute has a list to fill.
        new GetMyAccounts().execute();
        return view;
    }

    private class GetMyAccounts extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected void onPreExecute() {
            pb_icon.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                lstAccountBean = new AltefenService(altefenPref, restClient).GetMyAccounts(true);
            } catch (Exception e) {
                // The message may be null; it is passed as it is to IsSessionExpired and the
                // alert.
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The progress icon is hidden even if the fragment has left, since the view is still
            // held.
            pb_icon.setVisibility(View.GONE);
            // Once detached, getActivity gives null, so stop before building an adapter or an
            // alert.
            if (!isAdded()) {
                return;
            }
            if (success) {
                list.setAdapter(new MyAccountAdapter(getActivity(), lstAccountBean));
            } else if (!IsSessionExpired(errorMessage)) {
                showAlert(getContext(), getString(R.string.label_error), errorMessage);
            }
        }
    }
}
