package com.altefen.bean;

/**
 * The answer of a NIBSS name enquiry for an account at another bank.
 */
public class NibssAccountValidationBean {
    private String Name;
    private String NameEnquiryRef;
    private String KYCLevel;
    private String BVN;

    public String getName() {
        return Name;
    }

    public String getNameEnquiryRef() {
        return NameEnquiryRef;
    }

    public String getKYCLevel() {
        return KYCLevel;
    }

    public String getBVN() {
        return BVN;
    }
}
