/*
 * Wraps the core banking API and the NIBSS client API for the logged-in session. Each call builds
 * its URL from the stored client settings, sends the session header through RestServiceClient and
 * reads the JSON envelope of the answer. Reads that unwrap the envelope with getPayload or
 * getAltefenApiPayload throw its ErrorDetails as an Exception and map the Payload text with Gson.
 * The beneficiary, debit and credit calls return the envelope as an AltefenApiResponse instead, so
 * their callers must check ErrorDetails themselves.
 */
package com.altefen.services;

import com.altefen.bean.AltefenApiResponse;
import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.Beneficiary;
import com.altefen.bean.LightWeightAccountInfo;
import com.altefen.bean.MyAccountBean;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.NibssSetting;
import com.altefen.bean.TransactionBean;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Calls of the core banking API and the NIBSS client API for the logged-in session.
 */
public class AltefenService {
    private final AltefenPref altefenPref;
    private final RestServiceClient restClient;
    private final Gson gson = new Gson();

    public AltefenService(AltefenPref altefenPref, RestServiceClient restClient) {
        this.altefenPref = altefenPref;
        this.restClient = restClient;
    }

    /**
     * Sent as the Authorization header of every call here; the session ID is read from the
     * preferences on each call, so a newly stored session is used at once.
     */
    private String authorization() {
        return "Altefen:" + altefenPref.getSessionID();
    }

    private String apiUrl(String path) {
        return altefenPref.getClientSetting().getApiURL() + path;
    }

    /**
     * RestServiceClient hands back the body of an error status too, so an error envelope here ends
     * as a thrown Exception carrying its ErrorDetails; a missing or JSON null Payload gives null.
     */
    private String getPayload(String url) throws Exception {
        return Utils.getAltefenApiPayload(restClient.getCommon(url, authorization()));
    }

    public ArrayList<NibssSetting> GetSettings() throws Exception {
        // Unlike the other calls, this one goes to the NIBSS client API base URL, not through
        // apiUrl.
        String url = altefenPref.getClientSetting().getNibssClientApiURL() + Common.urlNipSettings;
        return gson.fromJson(getPayload(url), new TypeToken<ArrayList<NibssSetting>>() {}.getType());
    }

    /**
     * The logged-in customer's info when accountNumber is null, else that of the account's owner.
     */
    public BasicCustomerInfo GetCustomerBasicInfo(String accountNumber) throws Exception {
        String path = accountNumber == null ? Common.urlCustomerMyBasicInfo : String.format(Common.urlCustomerBasicInfo, accountNumber);
        return gson.fromJson(getPayload(apiUrl(path)), BasicCustomerInfo.class);
    }

    public ArrayList<MyAccountBean> GetMyAccounts(boolean onlyDeposits) throws Exception {
        // The flag is appended as text, so true gives urlAccountSearch followed by
        // onlyDeposits=true.
        String url = apiUrl(Common.urlAccountSearch + "onlyDeposits=" + onlyDeposits);
        return gson.fromJson(getPayload(url), new TypeToken<ArrayList<MyAccountBean>>() {}.getType());
    }

    public TransactionBean GetTransaction(int transactionId) throws Exception {
        return gson.fromJson(getPayload(apiUrl(String.format(Common.urlGetTransaction, transactionId))), TransactionBean.class);
    }

    /**
     * Reads the beneficiaries at urlFormat filled with id, such as those of a customer.
     */
    public AltefenApiResponse GetBeneficiaryById(int id, String urlFormat) throws Exception {
        // Errors are not thrown here: toApiResponse returns the envelope with its ErrorDetails
        // set.
        return toApiResponse(restClient.getCommon(apiUrl(String.format(urlFormat, id)), authorization()));
    }

    public AltefenApiResponse CreateBeneficiary(Beneficiary beneficiary) throws Exception {
        return toApiResponse(Utils.convertStreamToString(restClient.postBinaryToken(apiUrl(Common.urlBeneficiaryPostOrPut), gson.toJson(beneficiary), authorization())));
    }

    public AltefenApiResponse UpdateBeneficiary(Beneficiary beneficiary) throws Exception {
        // Same path and Gson body as CreateBeneficiary, sent with PUT instead of POST.
        return toApiResponse(Utils.convertStreamToString(restClient.putBinaryToken(apiUrl(Common.urlBeneficiaryPostOrPut), gson.toJson(beneficiary), authorization())));
    }

    /**
     * Opens the account, here a loan application, and returns its id and name.
     */
    public NameValuePair CreateAccount(LightWeightAccountInfo accountInfo) throws Exception {
        // This overload reads and closes the stream, then throws on ErrorDetails as getPayload
        // does.
        String payload = Utils.getAltefenApiPayload(restClient.postBinaryToken(apiUrl(Common.urlCreateAccountLightweight), gson.toJson(accountInfo), authorization()));
        return gson.fromJson(payload, NameValuePair.class);
    }

    /**
     * Debits the customer's account; the Payload of the answer is the transaction id.
     */
    public AltefenApiResponse DebitCustomer(String accountNumber, double amount, double income, String comments) throws Exception {
        JSONObject json = new JSONObject();
        json.put("AccountNumber", accountNumber);
        json.put("Amount", amount);
        // Income is sent as its own field beside Amount, and both go as JSON numbers.
        json.put("Income", income);
        json.put("Narration", comments);
        return toApiResponse(Utils.convertStreamToString(restClient.postBinaryToken(apiUrl(Common.urlElecFundDebit), json.toString(), authorization())));
    }

    /**
     * Credits the 3Line GL account of the client settings.
     */
    public AltefenApiResponse Credit3Line(double amount, String comments) throws Exception {
        JSONObject json = new JSONObject();
        json.put("AccountNumber", altefenPref.getClientSetting().get_3LineGLAccountNumber());
        json.put("Amount", amount);
        json.put("Narration", comments);
        return toApiResponse(Utils.convertStreamToString(restClient.postBinaryToken(apiUrl(Common.urlElecFundCredit), json.toString(), authorization())));
    }

    /**
     * A missing key and a JSON null both give null, since isNull is true for either. An empty body
     * makes the JSONObject constructor throw; RestServiceClient returns one when there is no
     * response stream, and convertStreamToString returns one on a read failure.
     */
    private AltefenApiResponse toApiResponse(String body) throws Exception {
        JSONObject envelope = new JSONObject(body);
        AltefenApiResponse response = new AltefenApiResponse();
        response.setResponseCode(envelope.optString("ResponseCode", null));
        response.setPayload(envelope.isNull("Payload") ? null : envelope.getString("Payload"));
        response.setErrorDetails(envelope.isNull("ErrorDetails") ? null : envelope.getString("ErrorDetails"));
        return response;
    }
}
