/*
 * Turns a result code into the message reported beside it.
 */
package com.huawei.ethiopia.pay.sdk.api.core.data;

/**
 * Result codes that the SDK itself reports to the pay callback.
 */
public final class ErrorCode {
    /** appId, receiveCode or shortCode is missing, so the payment app is not opened. */
    public static final int PARAMS_ERROR = -2;

    /**
     * Only PARAMS_ERROR has its own text; every other code, zero included, maps to the generic
     * unknown-error text.
     */
    public static String getErrMsg(int code) {
        switch (code) {
            case PARAMS_ERROR:
                return "appId, receiveCode and shortCode are required";
            default:
                return "unknown error";
        }
    }
}
