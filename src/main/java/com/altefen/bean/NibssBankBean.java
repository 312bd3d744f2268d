package com.altefen.bean;

/**
 * A bank that NIBSS transfers can reach.
 */
public class NibssBankBean {
    private String Name;
    private String SortCode;

    public String getName() {
        return Name;
    }

    public String getSortCode() {
        return SortCode;
    }
}
