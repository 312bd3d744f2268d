/*
 * Plain data holder for a saved payee of a customer. It carries the payee's account name and
 * number, the institution's code and name, a KYC level, and favourite and active flags. Each has a
 * getter and setter, and none are checked.
 */
package com.altefen.bean;

public class Beneficiary {
    private int Id;
    private int CustomerId;
    private String AccountName;
    private String AccountNumber;
    private String InstitutionCode;
    private String InstitutionName;
    /**
     * Stored as a bare int; no range is enforced here.
     */
    private int KYCLevel;
    private boolean IsFavourity;
    private boolean IsActive;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getAccountNumber() {
        return AccountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        AccountNumber = accountNumber;
    }

    public String getInstitutionCode() {
        return InstitutionCode;
    }

    public void setInstitutionCode(String institutionCode) {
        InstitutionCode = institutionCode;
    }

    public String getInstitutionName() {
        return InstitutionName;
    }

    public void setInstitutionName(String institutionName) {
        InstitutionName = institutionName;
    }

    public int getKYCLevel() {
        return KYCLevel;
    }

    public void setKYCLevel(int KYCLevel) {
        this.KYCLevel = KYCLevel;
    }

    /**
     * Reads the IsFavourity field; this getter and its setter drop the "Is" prefix of the field
     * name.
     */
    public boolean isFavourity() {
        return IsFavourity;
    }

    public void setFavourity(boolean favourity) {
        IsFavourity = favourity;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }
}
