package com.altefen.bean;

/**
 * An account of this bank as the account validation returns it.
 */
public class AccountSearchApiInfo {
    private String AccountName;
    private String AccountNumber;
    private String BvnNumber;

    public String getAccountName() {
        return AccountName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public String getBvnNumber() {
        return BvnNumber;
    }
}
