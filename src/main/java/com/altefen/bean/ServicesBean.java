/*
 * Carries a biller and its chosen option through the bill-payment screens, and groups the beans
 * that flow passes along: ValueBean for one option, ValidationBean for a customer check and
 * BillPaymentResponse for a payment answer. ValueBean is an inner class, so each instance needs an
 * outer ServicesBean and holds a hidden reference to it; serializing a ValueBean therefore also
 * serializes that outer bean with all its fields. ValidationBean and BillPaymentResponse are
 * static, so they stand alone and can be built without an outer bean.
 */
package com.altefen.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An Interswitch biller with its options. The screens hand it on in bundles, so it and its inner
 * beans are serializable.
 */
public class ServicesBean implements Serializable {
    private String Name;
    private boolean Recharge;
    private int BillerId;
    private String OptionName;
    private String OptionCode;
    /**
     * An int, so an amount with a fraction cannot be held here; the same holds for ValueBean's
     * Amount.
     */
    private int OptionAmount;
    private boolean OptionIsFixedAmount;
    /**
     * Null until setArrayOptionBean runs, and the getter hands out this same list, not a copy, so
     * a change made through it shows in the bean.
     */
    private ArrayList<ValueBean> ArrayOptionBean;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRecharge(boolean recharge) {
        Recharge = recharge;
    }

    public void setBillerId(int billerId) {
        BillerId = billerId;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public String getOptionCode() {
        return OptionCode;
    }

    public void setOptionCode(String optionCode) {
        OptionCode = optionCode;
    }

    public void setOptionAmount(int optionAmount) {
        OptionAmount = optionAmount;
    }

    public void setOptionIsFixedAmount(boolean optionIsFixedAmount) {
        OptionIsFixedAmount = optionIsFixedAmount;
    }

    public ArrayList<ValueBean> getArrayOptionBean() {
        return ArrayOptionBean;
    }

    public void setArrayOptionBean(ArrayList<ValueBean> arrayOptionBean) {
        ArrayOptionBean = arrayOptionBean;
    }

    /**
     * One option of a biller, such as a package or a recharge product.
     */
    public class ValueBean implements Serializable {
        /**
         * Shadows the outer Name, so inside ValueBean the plain name means this option's field;
         * the biller's name would need ServicesBean.this.Name.
         */
        private String Name;
        private int Amount;
        private String Code;
        private boolean FixedAmount;
        /**
         * AirTimeEnterMobileFragment sets this to the label "Phone Number" for the customer's
         * identifier.
         */
        private String CustomerField;
        private boolean PerformInquiry;
        /**
         * Separate from the outer BillerId: setting one leaves the other unchanged.
         */
        private int BillerId;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int amount) {
            Amount = amount;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public boolean isFixedAmount() {
            return FixedAmount;
        }

        public void setFixedAmount(boolean fixedAmount) {
            FixedAmount = fixedAmount;
        }

        public String getCustomerField() {
            return CustomerField;
        }

        public void setCustomerField(String customerField) {
            CustomerField = customerField;
        }

        public boolean isPerformInquiry() {
            return PerformInquiry;
        }

        public void setPerformInquiry(boolean performInquiry) {
            PerformInquiry = performInquiry;
        }

        public int getBillerId() {
            return BillerId;
        }

        public void setBillerId(int billerId) {
            BillerId = billerId;
        }
    }

    /**
     * The answer of a customer validation. An option that needs none hands on an empty one, whose
     * response code is empty text.
     */
    public static class ValidationBean implements Serializable {
        /**
         * setResponseCode(null) replaces this start value, so after a set a reader cannot count on
         * a non-null code.
         */
        private String ResponseCode = "";
        /**
         * These seven start null until their setters run.
         */
        private String Amount, AmountType, AmountTypeDescription, CustomerId, FullName, PaymentCode, ResponseDescription;

        public String getResponseCode() {
            return ResponseCode;
        }

        public void setResponseCode(String responseCode) {
            ResponseCode = responseCode;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }

        public void setAmountType(String amountType) {
            AmountType = amountType;
        }

        public void setAmountTypeDescription(String amountTypeDescription) {
            AmountTypeDescription = amountTypeDescription;
        }

        public void setCustomerId(String customerId) {
            CustomerId = customerId;
        }

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public void setPaymentCode(String paymentCode) {
            PaymentCode = paymentCode;
        }

        public String getResponseDescription() {
            return ResponseDescription;
        }

        public void setResponseDescription(String responseDescription) {
            ResponseDescription = responseDescription;
        }
    }

    /**
     * The answer of an Interswitch bill payment.
     */
    public static class BillPaymentResponse implements Serializable {
        /**
         * All seven start null and stay so unless set.
         */
        private String ResponseCode, MiscData, RechargePIN, ResponseCodeGrouping, ResponseMessage, TransactionRef, StatusMessage;

        public void setResponseCode(String responseCode) {
            ResponseCode = responseCode;
        }

        public String getMiscData() {
            return MiscData;
        }

        public void setMiscData(String miscData) {
            MiscData = miscData;
        }

        public String getRechargePIN() {
            return RechargePIN;
        }

        public void setRechargePIN(String rechargePIN) {
            RechargePIN = rechargePIN;
        }

        public void setResponseCodeGrouping(String responseCodeGrouping) {
            ResponseCodeGrouping = responseCodeGrouping;
        }

        public String getResponseMessage() {
            return ResponseMessage;
        }

        public void setResponseMessage(String responseMessage) {
            ResponseMessage = responseMessage;
        }

        public void setTransactionRef(String transactionRef) {
            TransactionRef = transactionRef;
        }

        public String getStatusMessage() {
            return StatusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            StatusMessage = statusMessage;
        }
    }
}
