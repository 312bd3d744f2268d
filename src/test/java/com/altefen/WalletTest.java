/*
 * Robolectric tests of the wallet dashboard: the @Before hook points the wallet service URL in the
 * client settings at the wallet path of the core API's host, so each test then meets the wallet
 * flow. One test checks the header and the fund-account panel after login; the other ends the
 * login sessions mid-login and checks the session-expired dialog.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.altefen.activity.LoginActivity;
import com.altefen.activity.ui.nyenwezi.NyenweziDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The wallet dashboard, opened after login when the wallet service is set.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    @Before
    public void walletBuild() {
        String core = pref().getClientSetting().getApiURL();
        // The wallet URL comes from the core URL with every "/core" changed to "/wallet". The
        // replace only takes effect if settingsJson holds the text "nyenweziServiceUrl": "" with
        // exactly that spacing; otherwise the setting stays empty.
        setClientSetting(settingsJson.replace("\"nyenweziServiceUrl\": \"\"", "\"nyenweziServiceUrl\": \"" + core.replace("/core", "/wallet") + "\""));
    }

    @Test
    public void headerShowsTheWalletAndFundWalletItsAccount() {
        Activity wallet = login("customer", "secret1");
        assertEquals(NyenweziDashboardActivity.class, wallet.getClass());
        assertEquals("Altefen Microfinance Bank", text(wallet, R.id.bank_name));
        assertEquals("N50,000.00", text(wallet, R.id.tv_account_balance));
        assertEquals("1000000011", text(wallet, R.id.tv_account_number));
        assertEquals("customer", text(wallet, R.id.tv_username));
        assertEquals("000007", text(wallet, R.id.tv_broker_number));
        assertEquals("0700 000 0000", text(wallet, R.id.tv_care_line));

        // The fund-account panel must repeat the header's account number and bank name.
        click(wallet, R.id.rv_fund_account);
        assertEquals("1000000011", text(wallet, R.id.tv_wallet_account_number));
        assertEquals("Altefen Microfinance Bank", text(wallet, R.id.tv_bank_name));
    }

    @Test
    public void expiredSessionShowsTheSessionDialogNotAnError() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, "customer");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.bt_login);
        // Sessions end after the login click but before next(login), so whatever the flow requests
        // after that meets an ended session.
        stub.expireSessions();
        next(login);
        // ProgressDialog extends AlertDialog, so it is excluded. If no alert was shown, this loop
        // asserts nothing and the message check below still must hold.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                assertEquals("Session Expired", String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
            }
        }
        assertEquals("Your session has expired, please Login to continue.", alertMessage());
    }
}
