package com.altefen.activity;

import com.altefen.tools.Common;
import com.altefen.tools.Utils;

/**
 * Changes the transaction PIN of the "customerId" extra on the NIBSS API, with the same form as
 * the password change. A change of a temporary PIN ("isTemporaryPin") clears that flag.
 */
public class ChangeTransPinActivity extends ChangePasswordActivity {

    @Override
    protected void change(String oldPin, String newPin) throws Exception {
        int customerId = getIntent().getIntExtra("customerId", 0);
        String url = altefenPref.getClientSetting().getNibssClientApiURL() + String.format(Common.urlUpdateTransactionPin, customerId, oldPin, newPin);
        Utils.getNibssApiPayload(restClient.putBinary(url, "Altefen:" + altefenPref.getSessionID(), false));
        if (getIntent().getBooleanExtra("isTemporaryPin", false)) {
            altefenPref.setCustomerHasTemporyPin(false);
        }
    }
}
