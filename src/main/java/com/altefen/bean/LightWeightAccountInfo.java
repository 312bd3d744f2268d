/*
 * The class has only setters, so its values leave the object only when its fields are serialized,
 * and the capitalized field names then serve as the request's keys. A field that is never set
 * keeps its default of zero or null.
 */
package com.altefen.bean;

/**
 * The request that opens an account, here a loan application.
 */
public class LightWeightAccountInfo {
    private int AccountId;
    private String AccountNumber;
    private int CustomerId;
    private int OfferingId;
    private int OriginatingOfficerId;
    private String Comments;
    /**
     * The amount is a double, so it carries no currency. Its unit is whatever the caller passes.
     */
    private double LoanAppliedAmount;
    /**
     * The start and end dates are plain strings with no format check here. The caller must supply
     * the format the server expects.
     */
    private String LoanTenorStartDate;
    private String LoanTenorEndDate;

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public void setOfferingId(int offeringId) {
        OfferingId = offeringId;
    }

    public void setOriginatingOfficerId(int originatingOfficerId) {
        OriginatingOfficerId = originatingOfficerId;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setLoanAppliedAmount(double loanAppliedAmount) {
        LoanAppliedAmount = loanAppliedAmount;
    }

    public void setLoanTenorStartDate(String loanTenorStartDate) {
        LoanTenorStartDate = loanTenorStartDate;
    }

    public void setLoanTenorEndDate(String loanTenorEndDate) {
        LoanTenorEndDate = loanTenorEndDate;
    }
}
