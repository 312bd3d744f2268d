/*
 * Wraps the private preferences file "AltefenPref". Every setter goes through put, which writes
 * booleans and ints natively and everything else as text, with objects turned into Gson JSON. The
 * simple getters read with fixed defaults, so an unset key gives "", 0, false or -1 rather than
 * failing. Android hands back the same preferences per file name, so instances made by different
 * screens share state.
 */
package com.altefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.CustomerAccountInfo;
import com.google.gson.Gson;

/**
 * The app's stored state: the client settings, the login session and facts about the logged-in
 * user. Objects are kept as Gson JSON.
 */
public class AltefenPref {
    /**
     * Login mode of an agent. Customers of internet banking log in with mode 2.
     */
    public static final int LOGIN_MODE_AGENT = 1;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AltefenPref(Context context) {
        preferences = context.getSharedPreferences("AltefenPref", Context.MODE_PRIVATE);
    }

    /**
     * Boolean and Integer go in natively and a String as it is. Null goes through putString, which
     * Android treats as removing the key. Anything else, even a Double, becomes JSON text. A key
     * must be read with the getter of the type it was written with, or the read throws
     * ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value instanceof String || value == null ? (String) value : gson.toJson(value));
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the value.
        editor.apply();
    }

    public ClientSetting getClientSetting() {
        // With nothing stored, "{}" yields a ClientSetting with default field values instead of
        // null.
        return gson.fromJson(preferences.getString("ClientSetting", "{}"), ClientSetting.class);
    }

    public void setClientSetting(ClientSetting clientSetting) {
        put("ClientSetting", clientSetting);
    }

    public BasicCustomerInfo getBasicCustomerInfo() {
        // With nothing stored, Gson turns the null text into a null result, so callers must handle
        // null.
        return gson.fromJson(preferences.getString("BasicCustomerInfo", null), BasicCustomerInfo.class);
    }

    public void setBasicCustomerInfo(BasicCustomerInfo basicCustomerInfo) {
        put("BasicCustomerInfo", basicCustomerInfo);
    }

    /**
     * The customer's main account: the first of their accounts.
     */
    public CustomerAccountInfo getMyMainAccount() {
        // Throws when no customer info is stored, and on an empty account array.
        return getBasicCustomerInfo().getAccounts()[0];
    }

    public String getSessionID() {
        return preferences.getString("SessionID", "");
    }

    public void setSessionID(String sessionID) {
        put("SessionID", sessionID);
    }

    public String getLoginName() {
        return preferences.getString("LoginName", "");
    }

    public void setLoginName(String loginName) {
        put("LoginName", loginName);
    }

    public int getPersonID() {
        return preferences.getInt("PersonID", 0);
    }

    public void setPersonID(int personID) {
        put("PersonID", personID);
    }

    public int getCustomerID() {
        return preferences.getInt("CustomerID", 0);
    }

    public void setCustomerID(int customerID) {
        put("CustomerID", customerID);
    }

    public int getLoginMode() {
        return preferences.getInt("LoginMode", 0);
    }

    public void setLoginMode(int loginMode) {
        put("LoginMode", loginMode);
    }

    public boolean isLoginAgent() {
        // Only mode 1 counts, so the unset default 0 means not an agent.
        return getLoginMode() == LOGIN_MODE_AGENT;
    }

    public String getBankName() {
        return preferences.getString("BankName", "");
    }

    public void setBankName(String bankName) {
        put("BankName", bankName);
    }

    public boolean getCustomerHasPin() {
        return preferences.getBoolean("CustomerHasPin", false);
    }

    public void setCustomerHasPin(boolean customerHasPin) {
        put("CustomerHasPin", customerHasPin);
    }

    public boolean getCustomerHasTemporyPin() {
        return preferences.getBoolean("CustomerHasTemporyPin", false);
    }

    public void setCustomerHasTemporyPin(boolean customerHasTemporyPin) {
        put("CustomerHasTemporyPin", customerHasTemporyPin);
    }

    public boolean getUseNipPIN() {
        return preferences.getBoolean("UseNipPIN", false);
    }

    public void setUseNipPIN(boolean useNipPIN) {
        put("UseNipPIN", useNipPIN);
    }

    public boolean getsendTokenThroughEmail() {
        return preferences.getBoolean("SendTokenThroughEmail", false);
    }

    public void setsendTokenThroughEmail(boolean sendTokenThroughEmail) {
        put("SendTokenThroughEmail", sendTokenThroughEmail);
    }

    public int getCurrentToken() {
        // Gives -1 when no token is stored.
        return preferences.getInt("CurrentToken", -1);
    }

    public void setCurrentToken(int currentToken) {
        put("CurrentToken", currentToken);
    }
}
