package com.altefen.bean.Enum;

/**
 * The kinds of transaction a receipt is shown for.
 */
public enum TransactionReceiptType {
    NIP
}
