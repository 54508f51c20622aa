/*
 * Listener for a payment's outcome, given an integer code and its message.
 */
package com.huawei.ethiopia.pay.sdk.api.core.listener;

public interface PayCallback {
    void onPayCallback(int code, String msg);
}
