/*
 * Covers the dashboard's account list, the profile area and the screens reached from it, checking
 * each change against the stub's stored state as well as the screen. The profile helper logs in
 * anew each time and opens the profile through the menu. The profile's views are then found on the
 * dashboard activity itself, and the change screens are reached with next(). PIN mode is switched
 * through pref() to decide which buttons appear.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.altefen.activity.ChangePasswordActivity;
import com.altefen.activity.ChangeTransPinActivity;
import com.altefen.activity.DetailAccountActivity;
import com.altefen.activity.UpdateTransSecurityQuestionAnswer;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My accounts, account detail, my profile and the password, PIN and secret answer changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Returns the dashboard rather than a separate activity because the profile's views live in
     * it; settle() lets the menu's work finish before the caller looks for views.
     */
    private Activity profile(String user, String password) {
        Activity dashboard = login(user, password);
        shadowOf(dashboard).clickMenuItem(R.string.label_my_profile);
        settle();
        return dashboard;
    }

    @Test
    public void accountListOpensTheAccountsTransactions() throws Exception {
        // The dashboard lists three accounts, the first row beginning with its number and type.
        // The transfer is posted after that list has loaded, and tapping the row opens the detail
        // screen, which must show exactly that one transaction.
        Activity dashboard = login("customer", "secret1");
        ListView list = dashboard.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(String.valueOf(((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText()).startsWith("1000000011 - Savings"));

        String transfer = "{\"Amount\":250,\"BeneficiaryAccountNumber\":\"1000000021\",\"DestinationInstitutionCode\":\"090999\","
                + "\"OriginatorAccountNumber\":\"1000000011\",\"Narration\":\"Rent share\"}";
        postTransaction("/api/nip/FundTransfer", transfer);

        tapRow(dashboard, R.id.list, 0);
        Activity detail = next(dashboard);
        assertEquals(DetailAccountActivity.class, detail.getClass());
        ListView rows = detail.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(String.valueOf(rows.getAdapter().getItem(0)).contains("Rent share"));
    }

    @Test
    public void profileShowsTheCustomerAndChangesThePassword() {
        Activity dashboard = profile("customer", "secret1");
        assertEquals("JOHN DOE", text(dashboard, R.id.tv_name));
        assertEquals("08031234567", text(dashboard, R.id.tv_phone_text));
        assertEquals("john.doe@example.com", text(dashboard, R.id.tv_email_text));

        // A mismatched confirmation is caught on the field, and the first stored user's password
        // stays unchanged. A wrong old password passes the form but gets the stub's refusal in an
        // alert. With the right old password the screen finishes with RESULT_OK, and the new
        // password then logs in.
        click(dashboard, R.id.bt_change_password);
        Activity change = next(dashboard);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        type(change, R.id.et_old, "secret1");
        type(change, R.id.et_new, "newpass2");
        type(change, R.id.et_confirm, "newpass3");
        click(change, R.id.bt_save);
        assertEquals("Does not match", String.valueOf(((EditText) change.findViewById(R.id.et_confirm)).getError()));
        assertEquals("secret1", stub.state().getAsJsonArray("users").get(0).getAsJsonObject().get("Password").getAsString());

        type(change, R.id.et_old, "wrong");
        type(change, R.id.et_confirm, "newpass2");
        click(change, R.id.bt_save);
        assertEquals("The old password is not correct.", alertMessage());

        type(change, R.id.et_old, "secret1");
        click(change, R.id.bt_save);
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("IbankDashboardActivity", login("customer", "newpass2").getClass().getSimpleName());
    }

    @Test
    public void changePinStoresTheNewPinAndClearsTheTemporaryFlag() throws Exception {
        // PIN mode is on before the profile opens so the change-PIN button shows, and the
        // temporary-PIN flag is set only afterwards; the extra is put on the already created
        // activity's intent.
        pref().setUseNipPIN(true);
        Activity dashboard = profile("customer", "secret1");
        pref().setCustomerHasTemporyPin(true);
        click(dashboard, R.id.bt_change_pin);
        Activity change = next(dashboard);
        assertEquals(ChangeTransPinActivity.class, change.getClass());
        change.getIntent().putExtra("isTemporaryPin", true);
        type(change, R.id.et_old, "1234");
        click(change, R.id.bt_save);
        // With only the old PIN typed, the new PIN field reports Required.
        assertEquals("Required", String.valueOf(((EditText) change.findViewById(R.id.et_new)).getError()));

        type(change, R.id.et_new, "4321");
        type(change, R.id.et_confirm, "4321");
        click(change, R.id.bt_save);
        assertTrue(change.isFinishing());
        // Success stores the new PIN on customer 1 and clears the temporary flag. The stub's
        // validation endpoint is then called directly with the session id, and its payload must
        // contain true for the new PIN.
        assertEquals("4321", stub.customer(1).get("Pin").getAsString());
        assertEquals(false, pref().getCustomerHasTemporyPin());
        String valid = Utils.getNibssApiPayload(new RestServiceClient("test").getCommon(pref().getClientSetting().getNibssClientApiURL()
                + "/api/customers/1/validateTransactionPin?pin=4321", "Altefen:" + pref().getSessionID()));
        assertTrue(valid.contains("true"));
    }

    @Test
    public void changePinIsHiddenForAgentsAndWithoutNibssPin() {
        assertEquals(View.GONE, profile("customer", "secret1").findViewById(R.id.bt_change_pin).getVisibility());
        pref().setUseNipPIN(true);
        assertEquals(View.GONE, profile("agent", "agent1").findViewById(R.id.bt_change_pin).getVisibility());
        assertEquals(View.VISIBLE, profile("customer", "secret1").findViewById(R.id.bt_change_pin).getVisibility());
    }

    @Test
    public void secretQuestionAndAnswerAreStored() {
        Activity dashboard = profile("customer", "secret1");
        click(dashboard, R.id.bt_update_secret_answer);
        Activity secret = next(dashboard);
        assertEquals(UpdateTransSecurityQuestionAnswer.class, secret.getClass());
        type(secret, R.id.et_scrt_question, "My first pet?");
        type(secret, R.id.et_scrt_answer, "Bingo");
        type(secret, R.id.et_confirm_scrt_answer, "Bongo");
        click(secret, R.id.bt_save);
        assertEquals("Confirm Answer does not match", String.valueOf(((EditText) secret.findViewById(R.id.et_confirm_scrt_answer)).getError()));
        assertNull(stub.customer(1).get("SecretAnswer"));

        type(secret, R.id.et_confirm_scrt_answer, "Bingo");
        type(secret, R.id.et_transaction_pin, "1234");
        click(secret, R.id.bt_save);
        assertTrue(secret.isFinishing());
        assertEquals("My first pet?", stub.customer(1).get("SecretQuestion").getAsString());
        assertEquals("Bingo", stub.customer(1).get("SecretAnswer").getAsString());
    }
}
