/*
 * Walks the other-bank transfer from the dashboard menu through FundTransferActivity. toForm picks
 * the first source account and the other-bank type, lookUp chooses a bank and types an account
 * number, and toSummary fills amount and narration and continues to the summary. Confirmation is
 * by the token the stub wrote to its outbox, read back with sentToken, or by transaction PIN when
 * PIN mode is on in preferences. Balances and stored transactions are then read from the stub.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.altefen.activity.FundTransferActivity;
import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.ReceiptViewerActivity;
import com.altefen.fragment.AgentTransferTypeSelectorFragment;
import com.altefen.fragment.TransferTypeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Transfer to other banks: source account, type, bank, account lookup, amount, summary and the
 * SMS token or transaction PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends AppTest {

    /**
     * Logs in, opens Transfer and the transfer to other banks from the first account.
     */
    private Activity toForm(String user, String password) {
        Activity dashboard = login(user, password);
        shadowOf(dashboard).clickMenuItem(R.string.label_transfers_funds);
        Activity transfer = next(dashboard);
        assertEquals(FundTransferActivity.class, transfer.getClass());
        tapRow(transfer, R.id.list, 0);
        click(transfer, R.id.bt_other_banks);
        return transfer;
    }

    /**
     * Selects and settles the bank before typing the number, and settles again after typing, so
     * the account-name lookup for that bank and number has finished before the caller reads the
     * name or the continue button.
     */
    private void lookUp(Activity transfer, int bank, String accountNumber) {
        ((Spinner) transfer.findViewById(R.id.spinner_bank_search)).setSelection(bank);
        settle();
        type(transfer, R.id.et_bank_account_number, accountNumber);
        settle();
    }

    /**
     * Fills the form up to the summary: N1,500 to ADA OBI at the first other bank.
     */
    private Activity toSummary(String user, String password) {
        Activity transfer = toForm(user, password);
        lookUp(transfer, 1, "3012345678");
        assertEquals("ADA OBI", text(transfer, R.id.tv_account_name_label));
        type(transfer, R.id.et_amount_ob, "1500");
        type(transfer, R.id.et_write_narration, "School fees");
        click(transfer, R.id.bt_continue);
        assertEquals("First Test Bank", text(transfer, R.id.et_sum_to_bank_name));
        return transfer;
    }

    /**
     * Takes the last outbox message and returns what follows its last space, so a message ending
     * "is 123456" yields "123456"; the token must be the final word.
     */
    private String sentToken() {
        String message = stub.outbox().get(stub.outbox().size() - 1).get("Message").getAsString();
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /**
     * Reads the live stub record, so each call sees the balance after whatever the app has sent so
     * far.
     */
    private double balance(String accountNumber) {
        return stub.account(accountNumber).get("Balance").getAsDouble();
    }

    private void submit(Activity transfer) {
        click(transfer, R.id.bt_submit);
        pressAlert(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void smsTokenTransferDebitsTheSourceAndShowsTheReceipt() {
        Activity transfer = toSummary("customer", "secret1");
        assertEquals("08031234567", stub.outbox().get(0).get("PhoneNumber").getAsString());
        type(transfer, R.id.et_token, sentToken());
        submit(transfer);
        assertEquals("Transfer of N1500.00 to ADA OBI was successful", alertMessage());
        assertEquals(48500.0, balance("1000000011"), 0.001);

        pressAlert(AlertDialog.BUTTON_POSITIVE);
        Activity receipt = next(transfer);
        assertEquals(ReceiptViewerActivity.class, receipt.getClass());
        String shown = text(receipt, R.id.tv_receipt);
        // The receipt writes the currency as NGR with thousands grouping, unlike the success
        // alert's N1500.00.
        assertTrue(shown, shown.contains("Amount: NGR1,500.00") && shown.contains("To: ADA OBI (3012345678)")
                && shown.contains("From: JOHN DOE (1000000011)") && shown.contains("Narration: School fees"));
        click(receipt, R.id.bt_action);
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void wrongTokenSendsNothing() {
        Activity transfer = toSummary("customer", "secret1");
        type(transfer, R.id.et_token, String.valueOf(Integer.parseInt(sentToken()) + 1));
        click(transfer, R.id.bt_submit);
        assertEquals("Invalid Token", String.valueOf(shadowOf(alert()).getTitle()));
        assertEquals(50000.0, balance("1000000011"), 0.001);
        assertEquals(0, stub.state().getAsJsonArray("transactions").size());
    }

    @Test
    public void pinModeTransfersWithTheRightPinOnly() {
        pref().setUseNipPIN(true);
        Activity transfer = toSummary("customer", "secret1");
        assertTrue("no token is sent in PIN mode", stub.outbox().isEmpty());
        type(transfer, R.id.et_transaction_pin, "9999");
        submit(transfer);
        assertEquals("Invalid transaction PIN!", alertMessage());
        assertEquals(50000.0, balance("1000000011"), 0.001);

        pressAlert(AlertDialog.BUTTON_POSITIVE);
        type(transfer, R.id.et_transaction_pin, "1234");
        submit(transfer);
        assertEquals("Transfer of N1500.00 to ADA OBI was successful", alertMessage());
        assertEquals(48500.0, balance("1000000011"), 0.001);
        pressAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(IbankDashboardActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agentPaysASavedBeneficiaryAtItsOwnBankAndReturnsToTheTransferTypes() {
        // Puts a saved beneficiary at a second bank into the stub under customer 3 before the
        // agent opens the form, so the beneficiary list can offer it.
        JsonObject saved = new JsonObject();
        saved.addProperty("Id", 1);
        saved.addProperty("CustomerId", 3);
        saved.addProperty("AccountName", "TUNDE BELLO");
        saved.addProperty("AccountNumber", "4012345678");
        saved.addProperty("InstitutionCode", "000014");
        saved.addProperty("InstitutionName", "Second Test Bank");
        stub.state().getAsJsonArray("beneficiaries").add(saved);

        Activity transfer = toForm("agent", "agent1");
        // The floating button opens a popup list; clicking its first row fills the account number
        // and name, and the summary then shows that beneficiary's bank.
        click(transfer, R.id.other_transfer_fab);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.beneficiary_dialog_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertEquals("4012345678", text(transfer, R.id.et_bank_account_number));
        assertEquals("TUNDE BELLO", text(transfer, R.id.tv_account_name_label));
        type(transfer, R.id.et_amount_ob, "1500");
        click(transfer, R.id.bt_continue);
        assertEquals("Second Test Bank", text(transfer, R.id.et_sum_to_bank_name));

        type(transfer, R.id.et_token, sentToken());
        submit(transfer);
        // The agent's transfer takes 1500 from account 1000000031, leaving 98500. The negative
        // press swaps the frame back to the agent's transfer-type fragment instead of leaving the
        // activity.
        assertEquals(98500.0, balance("1000000031"), 0.001);
        pressAlert(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((AppCompatActivity) transfer).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AgentTransferTypeSelectorFragment);
    }

    @Test
    public void changingTheNumberOrTheBankAsksForANewLookup() {
        Activity transfer = toForm("customer", "secret1");
        lookUp(transfer, 1, "3012345678");
        assertTrue(transfer.findViewById(R.id.bt_continue).isEnabled());
        type(transfer, R.id.et_bank_account_number, "301234567");
        assertFalse(transfer.findViewById(R.id.bt_continue).isEnabled());

        lookUp(transfer, 1, "3012345678");
        ((Spinner) transfer.findViewById(R.id.spinner_bank_search)).setSelection(2);
        settle();
        assertEquals("Not Found", String.valueOf(shadowOf(alert()).getTitle()));
        assertEquals("", text(transfer, R.id.tv_account_name_label));
        assertFalse(transfer.findViewById(R.id.bt_continue).isEnabled());
    }

    @Test
    public void leavingBeforeTheListsLoadIsHarmless() {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_transfers_funds);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Robolectric.buildActivity(FundTransferActivity.class, intent).setup().pause().stop().destroy();
        settle();

        AppCompatActivity transfer = (AppCompatActivity) start(FundTransferActivity.class, intent);
        tapRow(transfer, R.id.list, 0);
        transfer.findViewById(R.id.bt_other_banks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        transfer.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertTrue(transfer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof TransferTypeFragment);
    }
}
