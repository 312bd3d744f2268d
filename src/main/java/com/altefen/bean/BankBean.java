package com.altefen.bean;

/**
 * A bank. The screens keep lists of it but read none of its members.
 */
public class BankBean {
}
