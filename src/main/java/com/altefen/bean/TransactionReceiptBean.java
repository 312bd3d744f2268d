/*
 * Receipt built once: the constructor sets all twelve fields, and no method in the class changes
 * them afterwards. toString turns it into the text lines the viewer shows, formatting the date and
 * the amount anew on every call.
 */
package com.altefen.bean;

import com.altefen.bean.Enum.TransactionReceiptType;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The receipt of a transfer, as the receipt viewer shows it.
 */
public class TransactionReceiptBean implements Serializable {
    /**
     * Stored as passed, not copied, so if the caller changes that Date later, the receipt changes
     * with it.
     */
    private Date TransactionDate;
    private double Amount;
    private String FromAccountNumber, FromAccountName, ToAccountNumber, ToAccountName, ToBankName, Narration;
    private String CustomerCareEmail, CustomerCarePhone, BankName;
    private TransactionReceiptType ReceiptType;

    public TransactionReceiptBean(Date transactionDate, double amount, String fromAccountNumber, String fromAccountName,
                                  String toAccountNumber, String toAccountName, String toBankName, String narration,
                                  String customerCareEmail, String customerCarePhone, String bankName,
                                  TransactionReceiptType receiptType) {
        TransactionDate = transactionDate;
        Amount = amount;
        FromAccountNumber = fromAccountNumber;
        FromAccountName = fromAccountName;
        ToAccountNumber = toAccountNumber;
        ToAccountName = toAccountName;
        ToBankName = toBankName;
        Narration = narration;
        CustomerCareEmail = customerCareEmail;
        CustomerCarePhone = customerCarePhone;
        BankName = bankName;
        ReceiptType = receiptType;
    }

    /**
     * The receipt's fields, one line each.
     */
    public String toString() {
        // A fresh SimpleDateFormat per call avoids sharing one, which is not thread-safe; it uses
        // the device's default time zone, and a null date throws. Null string fields print as
        // "null", and ReceiptType prints through its toString.
        return BankName + "\n" + ReceiptType + " Transfer Receipt\n"
                + "Date: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(TransactionDate) + "\n"
                + "Amount: " + Utils.formatCurrency(Amount, Common.CURRENCY_NGR_LONG) + "\n"
                + "From: " + FromAccountName + " (" + FromAccountNumber + ")\n"
                + "To: " + ToAccountName + " (" + ToAccountNumber + ")\n"
                + "Bank: " + ToBankName + "\n"
                + "Narration: " + Narration + "\n"
                + "Customer care: " + CustomerCarePhone + ", " + CustomerCareEmail;
    }
}
