/*
 * The screen turns the "model" extra into text and shows it. A Print task then looks up the
 * adapter's bonded devices, opens an RFCOMM socket to the first one with the serial-port UUID, and
 * writes the receipt as UTF-8 bytes. The text written is the same string that is shown on screen.
 * The outcome is reported on the UI thread as a toast or an alert.
 */
package com.altefen.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.R;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

/**
 * Shows the receipt handed in as "model" and prints it to the first paired Bluetooth printer over
 * the serial port profile.
 */
public class PrintingActivity extends BaseActivity {
    /**
     * This is the well-known service UUID of the Bluetooth Serial Port Profile, which the socket
     * connects to.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private String receipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // String.valueOf turns a missing extra into the text "null", which is then both shown and
        // printed.
        receipt = String.valueOf(getIntent().getSerializableExtra("model"));
        ((TextView) findViewById(R.id.tv_receipt)).setText(receipt);
        Button print = findViewById(R.id.bt_action);
        print.setText("Print");
        print.setOnClickListener(v -> new Print().execute());
    }

    private class Print extends AsyncTask<String, Void, Boolean> {
        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
                // A null adapter means the device has no Bluetooth. It is treated the same as
                // having no paired device.
                Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
                if (devices == null || devices.isEmpty()) {
                    throw new Exception("No paired printer found.");
                }
                // The device used is whichever comes first in the bonded set's iteration order.
                // With several paired devices, that order decides which one is used.
                try (BluetoothSocket socket = devices.iterator().next().createRfcommSocketToServiceRecord(SERIAL_PORT)) {
                    // connect() blocks until the link is up or fails, which is why this runs in
                    // doInBackground.
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    out.write(receipt.getBytes(StandardCharsets.UTF_8));
                    // try-with-resources closes the socket after the flush, and also when connect
                    // or write throws.
                    out.flush();
                }
            } catch (Exception e) {
                errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                Toast.makeText(PrintingActivity.this, "Printed", Toast.LENGTH_SHORT).show();
            } else {
                showAlert(getString(R.string.label_error), errorMessage);
            }
        }
    }
}
