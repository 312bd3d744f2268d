package com.altefen.bean;

/**
 * The answer of a transaction PIN validation.
 */
public class PINValidationResponse {
    private boolean IsValid;

    public boolean IsValid() {
        return IsValid;
    }
}
