package com.altefen.rest;

import com.altefen.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP client of the banking APIs. Every call sends the app's user agent and the given
 * Authorization header. An error status still returns the body, which holds the API envelope with
 * its ErrorDetails.
 */
public class RestServiceClient {
    private final String userAgent;

    public RestServiceClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCommon(String url, String authorization) throws Exception {
        return Utils.convertStreamToString(send("GET", url, null, authorization, null));
    }

    /**
     * A GET signed with a timestamp, as the Interswitch calls are.
     */
    public InputStream getCommon2(String url, String authorization, String timestamp) throws Exception {
        return send("GET", url, null, authorization, timestamp);
    }

    /**
     * The branch list is read before login, so the session part of the header may be empty.
     */
    public String getCommonForBranchList(String url, String authorization) throws Exception {
        return getCommon(url, authorization);
    }

    public InputStream postBinaryToken(String url, String authorization) throws Exception {
        return send("POST", url, "", authorization, null);
    }

    public InputStream postBinaryToken(String url, String data, String authorization) throws Exception {
        return send("POST", url, data, authorization, null);
    }

    public InputStream putBinaryToken(String url, String data, String authorization) throws Exception {
        return send("PUT", url, data, authorization, null);
    }

    /**
     * A PUT whose values travel in the URL; with json it still declares a JSON body.
     */
    public String putBinary(String url, String authorization, boolean json) throws Exception {
        return Utils.convertStreamToString(send("PUT", url, json ? "{}" : "", authorization, null));
    }

    private InputStream send(String method, String url, String data, String authorization, String timestamp) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Authorization", authorization);
        if (timestamp != null) {
            connection.setRequestProperty("Timestamp", timestamp);
        }
        if (data != null) {
            byte[] body = data.getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return body == null ? new ByteArrayInputStream(new byte[0]) : body;
    }
}
