package com.altefen.bean;

/**
 * The answer of a NIBSS fund transfer.
 */
public class NibssFundTransferResponse {
    private String StatusMessage;

    public String getStatusMessage() {
        return StatusMessage;
    }
}
