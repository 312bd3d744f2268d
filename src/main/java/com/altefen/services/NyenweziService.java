/*
 * Fetches the wallet service's settings with one GET to nyenweziServiceUrl plus the NIP settings
 * path, sent with the session's Altefen header, and maps the envelope's Payload to
 * NyenweziSettings with Gson.
 */
package com.altefen.services;

import com.altefen.bean.nyenwezi.NyenweziSettings;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;
import com.google.gson.Gson;

/**
 * Calls of the wallet service at the client setting nyenweziServiceUrl.
 */
public class NyenweziService {
    private final AltefenPref altefenPref;
    private final RestServiceClient restClient;

    public NyenweziService(AltefenPref altefenPref, RestServiceClient restClient) {
        this.altefenPref = altefenPref;
        this.restClient = restClient;
    }

    public NyenweziSettings GetSetting() throws Exception {
        String url = altefenPref.getClientSetting().getNyenweziServiceUrl() + Common.urlNipSettings;
        // An ErrorDetails in the envelope is thrown as an Exception; a null Payload makes Gson
        // return null.
        String payload = Utils.getAltefenApiPayload(restClient.getCommon(url, "Altefen:" + altefenPref.getSessionID()));
        return new Gson().fromJson(payload, NyenweziSettings.class);
    }
}
