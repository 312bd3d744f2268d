/*
 * Read-only fee answer: with no setters or constructor, its fields can only be filled from
 * outside, and any left unfilled stay false, 0 or null.
 */
package com.altefen.bean;

/**
 * The fee that Magtipon charges for a bill payment.
 */
public class MagtiponFeeResponse {
    private boolean Status;
    private double Fee;
    private double Income;
    private String ResponseDescription;

    public boolean isStatus() {
        return Status;
    }

    public double getFee() {
        return Fee;
    }

    public double getIncome() {
        return Income;
    }

    public String getResponseDescription() {
        return ResponseDescription;
    }
}
