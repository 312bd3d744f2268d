package com.altefen.bean;

/**
 * An id with its name, such as a branch or a created account.
 */
public class NameValuePair {
    private int Id;
    private String Name;

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
