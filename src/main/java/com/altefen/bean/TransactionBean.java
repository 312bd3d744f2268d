/*
 * Read-only transaction record with no setters, filled from outside; TransactionDate stays the
 * text it arrived as, so any date arithmetic must parse it first.
 */
package com.altefen.bean;

/**
 * A posted transaction with the accounts it moved money between.
 */
public class TransactionBean {
    private int Id;
    private double Amount;
    private String Narration;
    private String Reference;
    private String TransactionDate;
    /**
     * Both accounts start null and stay null if the incoming data left them out, so a reader
     * should check before use.
     */
    private CustomerAccountInfo SourceAccount;
    private CustomerAccountInfo TargetAccount;

    public int getId() {
        return Id;
    }

    public double getAmount() {
        return Amount;
    }

    public String getNarration() {
        return Narration;
    }

    public String getReference() {
        return Reference;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public CustomerAccountInfo getSourceAccount() {
        return SourceAccount;
    }

    public CustomerAccountInfo getTargetAccount() {
        return TargetAccount;
    }
}
