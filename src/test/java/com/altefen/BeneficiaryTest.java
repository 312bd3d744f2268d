/*
 * Drives the beneficiary screen through the UI against the stub server. Each test logs in, opens
 * the screen from the dashboard menu, picks a bank in the spinner and types an account number so
 * the name is looked up, then saves and checks the stub's stored beneficiaries. The cases cover a
 * save followed by an update of the picked record, an unknown account, edits that void a lookup, a
 * missing KYC level, and a bank list that fails or whose screen is left.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryTest extends AppTest {

    /**
     * Returns the dashboard, since the screen's views and menu are reached through it; the settle
     * lets the bank list load before a test acts.
     */
    private Activity beneficiaries() {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_beneficiaries);
        settle();
        return dashboard;
    }

    /**
     * Settles after the selection and again after the number, so whatever request each step starts
     * finishes before the next step or assertion.
     */
    private void lookUp(Activity activity, int bank, String accountNumber) {
        ((Spinner) activity.findViewById(R.id.spinner_bank)).setSelection(bank);
        settle();
        type(activity, R.id.et_bank_account_number, accountNumber);
        settle();
    }

    @Test
    public void savesALookedUpBeneficiaryAndUpdatesThePickedOne() {
        Activity activity = beneficiaries();
        lookUp(activity, 1, "3012345678");
        assertEquals("ADA OBI", text(activity, R.id.tv_account_name_label));
        click(activity, R.id.bt_submit);
        // The same array is read again after the update below, to show that the record was changed
        // rather than added.
        JsonArray stored = stub.state().getAsJsonArray("beneficiaries");
        assertEquals(1, stored.size());
        JsonObject created = stored.get(0).getAsJsonObject();
        assertEquals("ADA OBI", created.get("AccountName").getAsString());
        assertEquals(3, created.get("KYCLevel").getAsInt());
        assertEquals(1, created.get("CustomerId").getAsInt());
        assertEquals("Successfully saved", alertMessage());

        ((Spinner) activity.findViewById(R.id.spinner_bank)).setSelection(2);
        settle();
        click(activity, R.id.fab);
        // The picker opens in a popup window, so its list is found through the latest popup's
        // content view.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.beneficiary_dialog_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertEquals("the pick is looked up at its own bank", "ADA OBI", text(activity, R.id.tv_account_name_label));
        lookUp(activity, 2, "4012345678");
        click(activity, R.id.bt_submit);
        assertEquals(1, stored.size());
        JsonObject updated = stored.get(0).getAsJsonObject();
        assertEquals(created.get("Id"), updated.get("Id"));
        assertEquals("TUNDE BELLO", updated.get("AccountName").getAsString());
        assertEquals("000014", updated.get("InstitutionCode").getAsString());
    }

    @Test
    public void unknownAccountShowsNotFoundAndKeepsSaveDisabled() {
        Activity activity = beneficiaries();
        lookUp(activity, 1, "3999999999");
        assertEquals("Account not found", text(activity, R.id.tv_account_name_label));
        assertFalse(activity.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void changingTheNumberOrTheBankAsksForANewLookup() {
        Activity activity = beneficiaries();
        lookUp(activity, 1, "3012345678");
        // After a digit is dropped, Save stays off until a new lookup succeeds.
        type(activity, R.id.et_bank_account_number, "301234567");
        assertFalse(activity.findViewById(R.id.bt_submit).isEnabled());

        lookUp(activity, 1, "3012345678");
        assertTrue(activity.findViewById(R.id.bt_submit).isEnabled());
        ((Spinner) activity.findViewById(R.id.spinner_bank)).setSelection(2);
        settle();
        assertEquals("Account not found", text(activity, R.id.tv_account_name_label));
        assertFalse(activity.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void anAccountWithoutAKycLevelIsSavedWithLevelZero() {
        // Removes KYCLevel from the first account of the first stub bank before login, so the
        // lookup answer has none.
        stub.state().getAsJsonArray("banks").get(0).getAsJsonObject().getAsJsonArray("Accounts").get(0).getAsJsonObject().remove("KYCLevel");
        Activity activity = beneficiaries();
        lookUp(activity, 1, "3012345678");
        click(activity, R.id.bt_submit);
        assertEquals(0, stub.state().getAsJsonArray("beneficiaries").get(0).getAsJsonObject().get("KYCLevel").getAsInt());
    }

    @Test
    public void aBankListThatFailsOrIsLeftLeavesTheScreenWorking() {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_beneficiaries);
        // Only the main looper runs here, not the paused executor, so the bank list request is
        // still queued when the back stack pops; the settle then finishes it after the screen is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        ((AppCompatActivity) dashboard).getSupportFragmentManager().popBackStackImmediate();
        settle();

        // With sessions expired, reopening the screen shows the expiry alert, and a submit after
        // it stores nothing.
        stub.expireSessions();
        shadowOf(dashboard).clickMenuItem(R.string.label_beneficiaries);
        settle();
        assertTrue(alertMessage(), alertMessage().contains("has expired"));
        click(dashboard, R.id.bt_submit);
        assertEquals(0, stub.state().getAsJsonArray("beneficiaries").size());
    }
}
