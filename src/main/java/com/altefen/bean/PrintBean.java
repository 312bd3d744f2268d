package com.altefen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A receipt ready for the printer: its lines and a footer.
 */
public class PrintBean implements Serializable {
    private List<String> Lines = new ArrayList<>();
    private String Footer;

    public List<String> getLines() {
        return Lines;
    }

    public void setFooter(String footer) {
        Footer = footer;
    }

    /**
     * The receipt as the printer gets it: one line each, then the footer.
     */
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String line : Lines) {
            text.append(line).append('\n');
        }
        return text.append(Footer == null ? "" : Footer).append('\n').toString();
    }
}
