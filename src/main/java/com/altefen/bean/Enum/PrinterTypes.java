package com.altefen.bean.Enum;

/**
 * The kinds of printer a receipt can be sent to.
 */
public enum PrinterTypes {
    Bluetooth
}
