/*
 * Immutable value object holding ten string fields that describe a payment, all set through the
 * nested Builder. build copies the builder's current values into a new PayInfo, so changing the
 * builder afterwards does not affect instances already built. No field is validated, and any field
 * that is never set stays null.
 */
package com.huawei.ethiopia.pay.sdk.api.core.data;

/**
 * All fields are final and only getters are exposed, so a built instance cannot change.
 */
public class PayInfo {
    private final String appId;
    private final String notifyUrl;
    private final String outTradeNo;
    private final String receiveCode;
    private final String receiveName;
    private final String returnApp;
    private final String shortCode;
    private final String subject;
    private final String timeoutExpress;
    /**
     * The amount is kept as a string exactly as given, with no parsing or numeric check.
     */
    private final String totalAmount;

    public String getReceiveCode() {
        return this.receiveCode;
    }

    public String getReceiveName() {
        return this.receiveName;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    public String getReturnApp() {
        return this.returnApp;
    }

    public String getShortCode() {
        return this.shortCode;
    }

    public String getOutTradeNo() {
        return this.outTradeNo;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getTimeoutExpress() {
        return this.timeoutExpress;
    }

    /**
     * The constructor is private, so a Builder is the only way to obtain an instance. It copies
     * each builder field once at build time.
     */
    private PayInfo(Builder builder) {
        this.appId = builder.appId;
        this.receiveCode = builder.receiveCode;
        this.receiveName = builder.receiveName;
        this.notifyUrl = builder.notifyUrl;
        this.returnApp = builder.returnApp;
        this.shortCode = builder.shortCode;
        this.outTradeNo = builder.outTradeNo;
        this.subject = builder.subject;
        this.totalAmount = builder.totalAmount;
        this.timeoutExpress = builder.timeoutExpress;
    }

    /**
     * Each setter stores its value and returns the same builder so calls can be chained. Setting a
     * field twice keeps the last value.
     */
    public static class Builder {
        private String appId;
        private String notifyUrl;
        private String outTradeNo;
        private String receiveCode;
        private String receiveName;
        private String returnApp;
        private String shortCode;
        private String subject;
        private String timeoutExpress;
        private String totalAmount;

        public Builder setReceiveCode(String receiveCode) {
            this.receiveCode = receiveCode;
            return this;
        }

        public Builder setReceiveName(String receiveName) {
            this.receiveName = receiveName;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setReturnApp(String returnApp) {
            this.returnApp = returnApp;
            return this;
        }

        public Builder setShortCode(String shortCode) {
            this.shortCode = shortCode;
            return this;
        }

        public Builder setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTimeoutExpress(String timeoutExpress) {
            this.timeoutExpress = timeoutExpress;
            return this;
        }

        /**
         * Can be called any number of times. Each call returns a new PayInfo that snapshots the
         * builder's values at that moment.
         */
        public PayInfo build() {
            return new PayInfo(this);
        }
    }
}
