package com.altefen.bean;

/**
 * A product offering that an account, such as a loan, can be opened under.
 */
public class LightWeightOffering {
    private int OfferingId;
    private String Name;

    public int getOfferingId() {
        return OfferingId;
    }

    public String getName() {
        return Name;
    }
}
