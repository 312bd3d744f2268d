/*
 * There are no setters or constructor, so these values can only be filled by a JSON mapper that
 * sets the fields by their capitalized names.
 */
package com.altefen.bean;

/**
 * One account of a customer or of a transaction.
 */
public class CustomerAccountInfo {
    private int AccountId;
    private String AccountNumber;
    private int OfferingId;
    private double Balance;

    public int getAccountId() {
        return AccountId;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public int getOfferingId() {
        return OfferingId;
    }

    public double getBalance() {
        return Balance;
    }
}
