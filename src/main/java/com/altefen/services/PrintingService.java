/*
 * Builds a receipt as a list of text lines in a PrintBean, in this order: bank name, date, amount,
 * accounts, narration and reference.
 */
package com.altefen.services;

import com.altefen.bean.BasicCustomerInfo;
import com.altefen.bean.PrintBean;
import com.altefen.bean.TransactionBean;
import com.altefen.tools.Utils;

import java.util.List;

/**
 * Lays out a transaction receipt for the printer.
 */
public class PrintingService {
    private final String bankName;

    public PrintingService(String bankName) {
        this.bankName = bankName;
    }

    public PrintBean buildPrintDocument(TransactionBean transaction, BasicCustomerInfo customer) {
        PrintBean printBean = new PrintBean();
        List<String> lines = printBean.getLines();
        lines.add(bankName);
        lines.add("Date: " + transaction.getTransactionDate());
        // No space follows the currency code, so 1250.5 gives NGN1,250.50.
        lines.add("Amount: " + Utils.formatCurrency(transaction.getAmount(), "NGN"));
        // The From line is left out when the transaction has no source account.
        if (transaction.getSourceAccount() != null) {
            lines.add("From: " + transaction.getSourceAccount().getAccountNumber());
        }
        // The target account and the customer have no such check, so either being null throws a
        // NullPointerException.
        lines.add("To: " + transaction.getTargetAccount().getAccountNumber() + " " + customer.getName());
        lines.add("Narration: " + transaction.getNarration());
        lines.add("Reference: " + transaction.getReference());
        return printBean;
    }
}
