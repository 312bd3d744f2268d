/*
 * Plain data holder for one bill payment request. It carries payment codes, the paying account's
 * number and name, the biller id, an amount and the customer's contact details, all set and read
 * through accessors with no validation.
 */
package com.altefen.bean;

public class BillPayment {
    private String PaymentCode;
    private String OriginatorAccountNumber;
    private String OriginatorAccountName;
    /**
     * Kept as a String rather than a boolean, so callers set and compare its text form.
     */
    private String IsAllAmountNotFixed;
    /**
     * Text here, while Beneficiary keeps its customer id as an int.
     */
    private String CustomerId;
    private String MainPaymentCode;
    /**
     * Boxed Double, so it is null until set, and unboxing a null amount into a double throws
     * NullPointerException.
     */
    private Double Amount;
    private String CustomerField1;
    private String Phone;
    private String Email;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int BillerId;

    public String getCustomerField1() {
        return CustomerField1;
    }

    public void setCustomerField1(String customerField1) {
        CustomerField1 = customerField1;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getBillerId() {
        return BillerId;
    }

    public void setBillerId(int billerId) {
        BillerId = billerId;
    }

    public String getMainPaymentCode() {
        return MainPaymentCode;
    }

    public void setMainPaymentCode(String mainPaymentCode) {
        MainPaymentCode = mainPaymentCode;
    }

    public String getOriginatorAccountNumber() {
        return OriginatorAccountNumber;
    }

    public void setOriginatorAccountNumber(String originatorAccountNumber) {
        OriginatorAccountNumber = originatorAccountNumber;
    }

    public String getOriginatorAccountName() {
        return OriginatorAccountName;
    }

    public void setOriginatorAccountName(String originatorAccountName) {
        OriginatorAccountName = originatorAccountName;
    }

    public String getIsAllAmountNotFixed() {
        return IsAllAmountNotFixed;
    }

    public void setIsAllAmountNotFixed(String isAllAmountNotFixed) {
        IsAllAmountNotFixed = isAllAmountNotFixed;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }

    public Double getAmount() {
        return Amount;
    }

    public void setAmount(Double amount) {
        Amount = amount;
    }
}
