package com.altefen.bean;

/**
 * A branch of the bank as the login screen receives it.
 */
public class BranchBean {
    private int Id;
    private String Name;

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
