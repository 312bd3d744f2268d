package com.altefen.bean;

/**
 * The outcome of a Magtipon transaction status query.
 */
public enum MagtiponTSQStatus {
    SUCCESS, FAILURE, HTTP_FAILURE
}
