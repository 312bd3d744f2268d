/*
 * On creation, the screen takes its title from "accountType" and hands "objectID" to a background
 * TransactionHistory task. That task builds a date range, fetches the history with the session
 * token, parses it with Gson and formats each transaction as one text row. The rows stay in the
 * task until onPostExecute, which runs on the UI thread and binds them to the list through a plain
 * ArrayAdapter.
 */
package com.altefen.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altefen.R;
import com.altefen.bean.TransactionBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the transactions of the last 30 days of the account whose id comes as "objectID".
 */
public class DetailAccountActivity extends BaseActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the home fragment's layout, so that layout must contain R.id.list.
        setContentView(R.layout.ibank_home_fragment);
        setTitle(getIntent().getStringExtra("accountType"));
        list = findViewById(R.id.list);
        new TransactionHistory(getIntent().getStringExtra("objectID")).execute();
    }

    private class TransactionHistory extends AsyncTask<String, Void, Boolean> {
        String accountId, errorMessage;
        /**
         * The rows are filled on the background thread and read only in onPostExecute, after that
         * thread has finished.
         */
        List<String> rows = new ArrayList<>();

        TransactionHistory(String accountId) {
            this.accountId = accountId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                AltefenPref altefenPref = new AltefenPref(DetailAccountActivity.this);
                SimpleDateFormat format = new SimpleDateFormat(Common.SERVER_DATE_FORMAT);
                Calendar from = Calendar.getInstance();
                // The end date is formatted before the add below, because that add changes the
                // Calendar in place. For example, on 31 March "to" is 31 March and "from" becomes
                // 1 March.
                String to = format.format(from.getTime());
                from.add(Calendar.DAY_OF_MONTH, -30);
                String url = altefenPref.getClientSetting().getApiURL()
                        + String.format(Common.urlTransactionHistoryByAccountId, accountId, format.format(from.getTime()), to);
                RestServiceClient restClient = new RestServiceClient(String.format(Common.USER_AGENT, Utils.getAppVersion(DetailAccountActivity.this)));
                String payload = Utils.getAltefenApiPayload(restClient.getCommon(url, "Altefen:" + altefenPref.getSessionID()));
                // The payload is parsed as a JSON array. An empty array leaves the list empty but
                // still counts as success.
                for (TransactionBean transaction : new Gson().fromJson(payload, TransactionBean[].class)) {
                    // Each row has two lines: the date and narration separated by two spaces, then
                    // the amount formatted with the NGR currency constant.
                    rows.add(transaction.getTransactionDate() + "  " + transaction.getNarration() + "\n"
                            + Utils.formatCurrency(transaction.getAmount(), Common.CURRENCY_NGR));
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                list.setAdapter(new ArrayAdapter<>(DetailAccountActivity.this, android.R.layout.simple_list_item_1, rows));
            } else if (!IsSessionExpired(errorMessage)) {
                showAlert(getString(R.string.label_error), errorMessage);
            }
        }
    }
}
