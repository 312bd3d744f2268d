package com.altefen.bean;

/**
 * The customer behind the login, or behind an account number, with their accounts.
 */
public class BasicCustomerInfo {
    private int CustomerId;
    private String Name;
    private String Phone;
    private String Email;
    private CustomerAccountInfo[] Accounts;

    public int getCustomerId() {
        return CustomerId;
    }

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getEmail() {
        return Email;
    }

    public CustomerAccountInfo[] getAccounts() {
        return Accounts;
    }
}
