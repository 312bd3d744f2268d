/*
 * Runs bill and airtime payments through the dashboard screens against the stub server. Each token
 * is read from the SMS the stub puts in its outbox, and each test checks the resulting alert, the
 * stub's transactions and the balance of account 1000000011. The balance assertions start from
 * 50000: paying 2500 leaves 47500, 1200 leaves 48800, airtime of 400 leaves 49600, and a refused
 * payment or a wrong token leaves 50000.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.altefen.fragment.PayBills3Fragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay a bill (biller, option, customer number and amount, paying account, summary and token) and
 * buy airtime through the same last two steps.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest extends AppTest {

    /**
     * Taps the biller row and the first row of listAccount, fills in the number and amount, then
     * continues; the dashboard is returned because the later screens are fragments in its frame.
     */
    private Activity toCustomerForm(int biller, String number, String amount) {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_pay_bills);
        settle();
        tapRow(dashboard, R.id.list, biller);
        tapRow(dashboard, R.id.listAccount, 0);
        type(dashboard, R.id.et_mobile_nro, number);
        type(dashboard, R.id.et_amount, amount);
        click(dashboard, R.id.bt_continue);
        return dashboard;
    }

    /**
     * Picks the first paying account and confirms the summary with the token sent by SMS.
     */
    private void payFromFirstAccount(Activity dashboard) {
        tapRow(dashboard, R.id.list, 0);
        // The token is the text after the last space of the newest SMS, so a message ending in
        // "token 4821" gives 4821.
        String message = stub.outbox().get(stub.outbox().size() - 1).get("Message").getAsString();
        type(dashboard, R.id.et_token, message.substring(message.lastIndexOf(' ') + 1));
        click(dashboard, R.id.bt_pay);
    }

    private double balance() {
        return stub.account("1000000011").get("Balance").getAsDouble();
    }

    @Test
    public void validatedBillIsPaidWithTheToken() {
        Activity dashboard = toCustomerForm(0, "45012345678", "2500");
        // Biller 0 validates the customer, so the summary shows the name the stub returned before
        // the token is typed.
        tapRow(dashboard, R.id.list, 0);
        assertEquals("IKEJA HOUSEHOLD", text(dashboard, R.id.tv_label_Validation));
        assertEquals("Phcn", text(dashboard, R.id.tv_biller_value));
        // Here the token SMS is the first message in the outbox.
        String message = stub.outbox().get(0).get("Message").getAsString();
        type(dashboard, R.id.et_token, message.substring(message.lastIndexOf(' ') + 1));
        click(dashboard, R.id.bt_pay);
        assertEquals("Bill payment successful", alertMessage());
        assertEquals(47500.0, balance(), 0.001);
    }

    @Test
    public void optionWithoutInquiryGoesStraightToPayment() {
        Activity dashboard = toCustomerForm(1, "WB-778", "1200");
        payFromFirstAccount(dashboard);
        assertEquals("Bill payment successful", alertMessage());
        assertEquals(48800.0, balance(), 0.001);
        // The narration of the recorded debit carries the customer number.
        assertTrue(stub.state().getAsJsonArray("transactions").get(0).getAsJsonObject().get("Narration").getAsString().contains("WB-778"));
    }

    @Test
    public void failedValidationStopsOnTheForm() {
        Activity dashboard = toCustomerForm(0, "45099999999", "2500");
        assertEquals("Validation Error Customer 45099999999 is not known to Phcn", alertMessage());
        // The form fragment is still in the frame, so the flow did not move on.
        assertTrue(((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PayBills3Fragment);
    }

    @Test
    public void wrongTokenPaysNothing() {
        Activity dashboard = toCustomerForm(1, "WB-778", "1200");
        tapRow(dashboard, R.id.list, 0);
        // A one-digit token is refused, and the alert's title, not its message, says so.
        type(dashboard, R.id.et_token, "1");
        click(dashboard, R.id.bt_pay);
        assertEquals("Invalid Token", String.valueOf(shadowOf(alert()).getTitle()));
        assertEquals(50000.0, balance(), 0.001);
    }

    @Test
    public void airtimeIsPaidThroughTheSameSteps() {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_buy_airtime);
        settle();
        tapRow(dashboard, R.id.list, 1);
        assertEquals("Airtel - Airtel Airtime", text(dashboard, R.id.tv_label_));
        type(dashboard, R.id.et_mobile_nro, "08021112222");
        type(dashboard, R.id.et_amount, "400");
        click(dashboard, R.id.bt_continue);
        payFromFirstAccount(dashboard);
        int id = stub.state().getAsJsonArray("transactions").get(0).getAsJsonObject().get("Id").getAsInt();
        // The expected recharge PIN is 500000000000 plus the transaction id, so id 1 gives
        // 500000000001; the long literal is needed because that value exceeds the int range.
        assertEquals("Bill payment successful\nRecharge PIN: " + (500000000000L + id), alertMessage());
        assertEquals(49600.0, balance(), 0.001);
        assertTrue(stub.state().getAsJsonArray("transactions").get(0).getAsJsonObject().get("Narration").getAsString().contains("Airtel 08021112222"));
    }

    @Test
    public void aRefusedPaymentIsShownAsAnError() {
        // 60000 exceeds the 50000 balance, so the debit is refused with the account number in the
        // message.
        Activity dashboard = toCustomerForm(1, "WB-778", "60000");
        payFromFirstAccount(dashboard);
        assertEquals("Insufficient funds in account 1000000011", alertMessage());
        assertEquals(50000.0, balance(), 0.001);
    }

    @Test
    public void aBillerWithoutOptionsOffersNone() {
        // A biller with only a name and IsRecharge, and no options, is added to the stub and
        // becomes row 2 of the list.
        JsonObject biller = new JsonObject();
        biller.addProperty("Name", "Cable TV");
        biller.addProperty("IsRecharge", false);
        stub.state().getAsJsonArray("billers").add(biller);
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_pay_bills);
        settle();
        tapRow(dashboard, R.id.list, 2);
        assertEquals(0, ((ListView) dashboard.findViewById(R.id.listAccount)).getAdapter().getCount());
    }
}
