package com.altefen.bean;

/**
 * The envelope every API answer comes in. Payload holds the payload as JSON text.
 */
public class AltefenApiResponse {
    private String ResponseCode;
    private String Payload;
    private String ErrorDetails;

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public String getPayload() {
        return Payload;
    }

    public void setPayload(String payload) {
        Payload = payload;
    }

    public String getErrorDetails() {
        return ErrorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        ErrorDetails = errorDetails;
    }

    /**
     * True when the server answered with a 200 response code.
     */
    public boolean isStatus() {
        return ResponseCode != null && ResponseCode.contains("200");
    }
}
