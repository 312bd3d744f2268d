/*
 * Posts a transaction to the stub through AppTest's postTransaction, then runs BaseFragment's
 * inner print or reverse task against the home fragment of a logged-in customer's dashboard. Each
 * task uses that fragment's restClient and the shared preferences. Printing opens PrintingActivity
 * with the receipt text and, once a bonded Bluetooth device exists, writes that text to it;
 * reversing changes the stub's balances and its transaction record.
 */
package com.altefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import androidx.appcompat.app.AppCompatActivity;

import com.altefen.activity.PrintingActivity;
import com.altefen.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/**
 * BaseFragment's PrintTransaction and ReverseTransaction, run from the dashboard's home fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends AppTest {
    /**
     * A 250 transfer from 1000000011 to 1000000021; the receipt and balance checks below are
     * worked from these values.
     */
    private static final String TRANSFER = "{\"Amount\":250,\"BeneficiaryAccountNumber\":\"1000000021\",\"DestinationInstitutionCode\":\"090999\","
            + "\"OriginatorAccountNumber\":\"1000000011\",\"Narration\":\"Rent share\"}";

    /**
     * Casts whatever fragment R.id.frame holds, so it throws ClassCastException if that fragment
     * is not a BaseFragment.
     */
    private BaseFragment home(Activity dashboard) {
        return (BaseFragment) ((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void printsATransfersReceiptToTheBondedPrinter() throws Exception {
        Activity dashboard = login("customer", "secret1");
        int id = postTransaction("/api/nip/FundTransfer", TRANSFER);
        BaseFragment home = home(dashboard);
        // PrintTransaction is an inner class, so it is built on the fragment instance with
        // home.new; settle() then lets the task finish and start the printing activity.
        home.new PrintTransaction(home.restClient, pref(), id).execute();
        settle();
        Activity printing = next(dashboard);
        assertEquals(PrintingActivity.class, printing.getClass());
        String receipt = text(printing, R.id.tv_receipt);
        // The receipt repeats the posted values: 250 shown as NGN250.00, both account numbers with
        // the beneficiary's name, the narration, and a reference of REF followed by the
        // transaction id.
        assertTrue(receipt, receipt.startsWith("Altefen Microfinance Bank\n") && receipt.contains("Amount: NGN250.00\nFrom: 1000000011\nTo: 1000000021 MARY ANN\n")
                && receipt.contains("Narration: Rent share\nReference: REF" + id) && receipt.endsWith("Customer Care - 0700 000 0000\n"));

        // Sets the connect permission and a single bonded device before the action button is
        // clicked, so the activity finds a printer. The bytes that reached that device's socket
        // are decoded as UTF-8 and must equal the shown receipt exactly.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        click(printing, R.id.bt_action);
        InputStream printed = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        byte[] bytes = new byte[printed.available()];
        printed.read(bytes);
        assertEquals(receipt, new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void transactionWithoutATargetAccountIsNotPrinted() throws Exception {
        Activity dashboard = login("customer", "secret1");
        int id = postTransaction("/api/interswitch/Biller", "{\"PaymentCode\":\"WATER01\",\"Amount\":300,\"CustomerId\":\"WB-1\",\"OriginatorAccountNumber\":\"1000000011\"}");
        BaseFragment home = home(dashboard);
        home.new PrintTransaction(home.restClient, pref(), id).execute();
        settle();
        assertTrue(alertMessage().startsWith("Cannot print receipt for this transaction."));
    }

    /**
     * The 250 transfer leaves 49750 of 50000. Reversal restores 50000, sets the beneficiary
     * account to 1000 and marks the first stored transaction Reversed. A second reversal of the
     * same id is refused, and its alert joins a fixed prefix to the stub's message.
     */
    @Test
    public void reversalRestoresBothBalances() throws Exception {
        Activity dashboard = login("customer", "secret1");
        int id = postTransaction("/api/nip/FundTransfer", TRANSFER);
        assertEquals(49750.0, stub.account("1000000011").get("Balance").getAsDouble(), 0.001);
        BaseFragment home = home(dashboard);
        home.new ReverseTransaction(home.restClient, pref(), id).execute();
        settle();
        assertEquals(50000.0, stub.account("1000000011").get("Balance").getAsDouble(), 0.001);
        assertEquals(1000.0, stub.account("1000000021").get("Balance").getAsDouble(), 0.001);
        assertTrue(stub.state().getAsJsonArray("transactions").get(0).getAsJsonObject().get("Reversed").getAsBoolean());

        home.new ReverseTransaction(home.restClient, pref(), id).execute();
        settle();
        assertEquals("Unable to reverse the transaction!\n\nTransaction " + id + " is already reversed", alertMessage());
    }

    @Test
    public void leavingBeforeTheReceiptIsReadyOpensNothing() throws Exception {
        Activity dashboard = login("customer", "secret1");
        int id = postTransaction("/api/nip/FundTransfer", TRANSFER);
        BaseFragment home = home(dashboard);
        home.new PrintTransaction(home.restClient, pref(), id).execute();
        ((AppCompatActivity) dashboard).getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        settle();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
