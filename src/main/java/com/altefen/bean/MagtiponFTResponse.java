/*
 * Getters only. Status is a separate boolean from ResponseCode, so success can be read from either
 * field.
 */
package com.altefen.bean;

/**
 * The answer of a Magtipon bill payment.
 */
public class MagtiponFTResponse {
    private boolean Status;
    private String ResponseCode;
    private String ResponseDescription;

    public boolean isStatus() {
        return Status;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseDescription() {
        return ResponseDescription;
    }
}
