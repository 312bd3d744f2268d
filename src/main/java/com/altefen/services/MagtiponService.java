package com.altefen.services;

import com.altefen.bean.MagtiponFTResponse;
import com.altefen.bean.MagtiponFeeResponse;
import com.altefen.bean.MagtiponTSQStatus;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Calls of the Magtipon bill payment API, signed with the client's Magtipon keys.
 */
public class MagtiponService {
    private final AltefenPref altefenPref;
    private final RestServiceClient restClient;
    private final Gson gson = new Gson();

    public MagtiponService(AltefenPref altefenPref, RestServiceClient restClient) {
        this.altefenPref = altefenPref;
        this.restClient = restClient;
    }

    /**
     * "magtipon user:hash", the hash being SHA-512 of the payload and the primary key.
     */
    private String authorization(String payload) {
        return "magtipon " + altefenPref.getClientSetting().getMagtiponUsername() + ":"
                + Utils.base64Sha512(payload + altefenPref.getClientSetting().getMagtiponPrimaryKey());
    }

    public MagtiponFeeResponse GetFee(Double amount, String serviceCode) throws Exception {
        String path = String.format(Common.urlMagtiponFee, serviceCode, amount);
        return gson.fromJson(restClient.getCommon(Common.urlMagtipon + path, authorization(path)), MagtiponFeeResponse.class);
    }

    /**
     * Pays the bill under the given reference, the id of the customer's debit.
     */
    public MagtiponFTResponse payBills(String reference, Double amount, String serviceCode, String customerNumber) throws Exception {
        JSONObject json = new JSONObject();
        json.put("RequestReference", reference);
        json.put("Amount", amount);
        json.put("ServiceCode", serviceCode);
        json.put("CustomerNumber", customerNumber);
        String data = json.toString();
        String body = Utils.convertStreamToString(restClient.postBinaryToken(Common.urlMagtipon + Common.urlPayment, data, authorization(data)));
        return gson.fromJson(body, MagtiponFTResponse.class);
    }

    /**
     * Asks for the status of the payment up to tries times, until it is no longer pending.
     */
    public MagtiponTSQStatus checkTransactionStatus(String reference, int tries) {
        for (int i = 0; i < tries; i++) {
            try {
                String path = Common.urlMagtiponTSQ + reference;
                MagtiponFTResponse status = gson.fromJson(restClient.getCommon(Common.urlMagtipon + path, authorization(path)), MagtiponFTResponse.class);
                if (status.isStatus()) {
                    return MagtiponTSQStatus.SUCCESS;
                }
                if (!"-1".equals(status.getResponseCode())) {
                    return MagtiponTSQStatus.FAILURE;
                }
            } catch (Exception e) {
                return MagtiponTSQStatus.HTTP_FAILURE;
            }
        }
        return MagtiponTSQStatus.HTTP_FAILURE;
    }
}
