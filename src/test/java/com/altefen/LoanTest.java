/*
 * Drives the loan application screen end to end through the shared AppTest helpers. A user logs in
 * and reaches LoanActivity from the dashboard menu, the agent's button or a direct start, then
 * fills the form with apply and confirms or cancels the alerts that follow. Results are read back
 * from the stub's loanApplications list, and onlyApplication expects it to hold exactly one entry,
 * so each test stores at most one application.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.altefen.activity.IbankDashboardActivity;
import com.altefen.activity.LoanActivity;
import com.altefen.fragment.AgentDashboardFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanTest extends AppTest {

    /**
     * Fails the test unless the activity started from the given one is LoanActivity, so callers
     * can rely on the form's views being there.
     */
    private Activity openLoan(Activity from) {
        Activity loan = next(from);
        assertEquals(LoanActivity.class, loan.getClass());
        return loan;
    }

    /**
     * Chooses the offering first and runs settle() before typing, so whatever the selection
     * triggers has finished before the amount, start date and six-month tenor are typed and the
     * form is submitted.
     */
    private void apply(Activity loan, String amount) {
        ((Spinner) loan.findViewById(R.id.spn_loan_offering)).setSelection(1);
        settle();
        type(loan, R.id.et_amount, amount);
        type(loan, R.id.et_start_date, "15/03/2027");
        type(loan, R.id.et_tenor, "6");
        click(loan, R.id.btn_submit);
    }

    /**
     * Asserting a size of one also proves that cancelled or refused submissions stored nothing.
     */
    private JsonObject onlyApplication() {
        JsonArray applications = stub.state().getAsJsonArray("loanApplications");
        assertEquals(1, applications.size());
        return applications.get(0).getAsJsonObject();
    }

    /**
     * The maturity shown is the start plus the six-month tenor on the same day of the month, while
     * the request carries both dates year first. Offering 9 comes from selection index 1, and this
     * login stores customer id 1 with originating officer 7.
     */
    @Test
    public void customerApplicationIsSubmittedWithItsMaturity() {
        Activity dashboard = login("customer", "secret1");
        shadowOf(dashboard).clickMenuItem(R.string.label_apply_loan);
        Activity loan = openLoan(dashboard);
        apply(loan, "50000");
        assertEquals("15/09/2027", text(loan, R.id.et_maturity));
        pressAlert(AlertDialog.BUTTON_POSITIVE);

        JsonObject application = onlyApplication();
        assertEquals("2027-03-15", application.get("LoanTenorStartDate").getAsString());
        assertEquals("2027-09-15", application.get("LoanTenorEndDate").getAsString());
        assertEquals(50000.0, application.get("LoanAppliedAmount").getAsDouble(), 0.001);
        assertEquals(9, application.get("OfferingId").getAsInt());
        assertEquals(1, application.get("CustomerId").getAsInt());
        assertEquals(7, application.get("OriginatingOfficerId").getAsInt());
        assertTrue(alertMessage(), alertMessage().endsWith(application.get("AccountNumber").getAsString() + " Asset Loan"));

        // Acknowledging the success alert starts the customer dashboard and finishes the loan
        // screen.
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(IbankDashboardActivity.class.getName(), shadowOf(loan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loan.isFinishing());
    }

    /**
     * Stops an amount of 0 at the field: the error shows on the amount, no confirmation alert
     * opens and nothing reaches the stub.
     */
    @Test
    public void zeroAmountIsRefusedWithoutARequest() {
        login("customer", "secret1");
        LoanActivity loan = start(LoanActivity.class, new Intent(app, LoanActivity.class));
        apply(loan, "0");
        assertEquals("Amount is invalid", String.valueOf(((EditText) loan.findViewById(R.id.et_amount)).getError()));
        assertNull(alert());
        assertEquals(0, stub.state().getAsJsonArray("loanApplications").size());
    }

    @Test
    public void onlyTheDefaultLoanOfferingsAreListed() {
        // The replace takes effect only if settingsJson holds that exact text, empty value
        // included. The listed ids "8, 10" carry a space after the comma and still yield two
        // offerings, the second shown as SME Loan.
        setClientSetting(settingsJson.replace("\"defaultLoanOfferings\": \"\"", "\"defaultLoanOfferings\": \"8, 10\""));
        login("customer", "secret1");
        LoanActivity loan = start(LoanActivity.class, new Intent(app, LoanActivity.class));
        Spinner offerings = loan.findViewById(R.id.spn_loan_offering);
        assertEquals(2, offerings.getAdapter().getCount());
        assertEquals("SME Loan", text(offerings.getAdapter().getView(1, null, offerings)));
    }

    /**
     * The first click, with an empty account field, sets an error and opens nothing. With an
     * account typed, the application is stored for that account's owner, customer 2, with officer
     * id 42 rather than the customer case's 7. Success then swaps the agent's frame back to its
     * dashboard fragment instead of starting an activity.
     */
    @Test
    public void agentAppliesForTheOwnerOfTheTypedAccount() {
        Activity dashboard = login("agent", "agent1");
        click(dashboard, R.id.bt_apply_loan);
        assertEquals("Account number is required", String.valueOf(((EditText) dashboard.findViewById(R.id.et_account_number)).getError()));
        type(dashboard, R.id.et_account_number, "1000000021");
        click(dashboard, R.id.bt_apply_loan);
        Activity loan = openLoan(dashboard);
        apply(loan, "20000");
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, onlyApplication().get("CustomerId").getAsInt());
        assertEquals(42, onlyApplication().get("OriginatingOfficerId").getAsInt());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertTrue(((AppCompatActivity) loan).getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AgentDashboardFragment);
    }

    /**
     * The negative press cancels the first confirmation without storing anything. After the start
     * date is retyped, the single stored application therefore ends six months after the new
     * start.
     */
    @Test
    public void anEditedStartDateMovesTheMaturity() {
        login("customer", "secret1");
        LoanActivity loan = start(LoanActivity.class, new Intent(app, LoanActivity.class));
        apply(loan, "50000");
        pressAlert(AlertDialog.BUTTON_NEGATIVE);
        type(loan, R.id.et_start_date, "01/04/2027");
        click(loan, R.id.btn_submit);
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2027-10-01", onlyApplication().get("LoanTenorEndDate").getAsString());
    }
}
