package com.altefen.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the screens: API envelopes, text fields, formats and the network state.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The field's text, trimmed; empty when it has none.
     */
    public static String getText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public static boolean hasValue(EditText editText) {
        return !getText(editText).isEmpty();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean haveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream is) {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the Payload of an API envelope as JSON text, or throws its ErrorDetails.
     */
    public static String getAltefenApiPayload(String response) throws Exception {
        JSONObject envelope = new JSONObject(response);
        if (!envelope.isNull("ErrorDetails")) {
            throw new Exception(envelope.getString("ErrorDetails"));
        }
        return envelope.isNull("Payload") ? null : envelope.getString("Payload");
    }

    public static String getAltefenApiPayload(InputStream response) throws Exception {
        return getAltefenApiPayload(convertStreamToString(response));
    }

    /**
     * The NIBSS client API answers in the same envelope as the core API.
     */
    public static String getNibssApiPayload(String response) throws Exception {
        return getAltefenApiPayload(response);
    }

    public static String getNibssApiPayload(InputStream response) throws Exception {
        return getAltefenApiPayload(response);
    }

    public static Object getApiJsonObject(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * The whole number in the text, or 0 when it holds none.
     */
    public static int getNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * The amount with its currency, thousands grouped and two decimals: "N1,250.00".
     */
    public static String formatCurrency(double amount, String currency) {
        return currency + new DecimalFormat("#,##0.00").format(amount);
    }

    public static String padLeftZeros(String value, int length) {
        StringBuilder padded = new StringBuilder(value);
        while (padded.length() < length) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    /**
     * SHA-512 of the UTF-8 text, Base64-encoded on one line.
     */
    public static String base64Sha512(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
