package com.altefen.bean;

/**
 * One key and value of the NIBSS settings.
 */
public class NibssSetting {
    private String SettingsKey;
    private String SettingsValue;

    public String getSettingsKey() {
        return SettingsKey;
    }

    public String getSettingsValue() {
        return SettingsValue;
    }
}
