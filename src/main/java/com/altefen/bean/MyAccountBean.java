/*
 * Read-only account row with no setters, so its fields are filled from outside; being
 * Serializable, it can travel in a Bundle, as PayBills4Fragment passes it on as "MyAccountBean".
 */
package com.altefen.bean;

import java.io.Serializable;

/**
 * One account of the logged-in user as the account search returns it.
 */
public class MyAccountBean implements Serializable {
    private int ObjectID;
    private String AccountNumber;
    private String AccountType;
    private String CustomerName;
    private double AccountBalance;

    public int getObjectID() {
        return ObjectID;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getAccountType() {
        return AccountType;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public double getAccountBalance() {
        return AccountBalance;
    }
}
