package com.altefen.Interface;

/**
 * Called back by BaseFragment's PIN, SMS and email tasks when they finish.
 */
public interface OnTaskCompleted {
    void onPINValidateTaskCompleted(Boolean success, String errorMessage);

    void onSMSTaskCompleted(Boolean success);

    void onEmailTaskCompleted(Boolean success);
}
