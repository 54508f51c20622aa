/*
 * Starts an in-app payment by checking a PayInfo, packing it into an Intent bundle and launching
 * the checkout activity of another installed package, then relays the result to one registered
 * PayCallback. Results arrive either locally, when the parameters fail the check, or from
 * PayService when the payment app calls back over its binder. Every result is posted to the main
 * thread, so setPayCallback must be called before pay for the outcome to be seen.
 */
package com.huawei.ethiopia.pay.sdk.api.core.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.ethiopia.pay.sdk.api.core.data.ErrorCode;
import com.huawei.ethiopia.pay.sdk.api.core.data.PayInfo;
import com.huawei.ethiopia.pay.sdk.api.core.listener.PayCallback;

import java.util.Objects;

public final class PaymentManager {

    /**
     * Only one listener is kept; each setPayCallback call replaces the previous one.
     */
    private PayCallback callback;

    private PaymentManager() {

    }

    /**
     * Holder class: MANAGER is created when Inner is first initialised, on the first getInstance
     * call, and class initialisation makes that creation happen once.
     */
    public static class Inner {
        private static final PaymentManager MANAGER = new PaymentManager();

        private Inner() {
        }

        public static PaymentManager get() {
            return MANAGER;
        }
    }

    public static PaymentManager getInstance() {
        return Inner.get();
    }

    public void setPayCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * appId, receiveCode and shortCode are required; a null payInfo or an empty one of these
     * fails, while the other fields may be null or empty.
     */
    private boolean checkParams(PayInfo payInfo) {
        return payInfo != null && !TextUtils.isEmpty(payInfo.getAppId())
                && !TextUtils.isEmpty(payInfo.getReceiveCode())
                && !TextUtils.isEmpty(payInfo.getShortCode());
    }

    private Bundle getBundle(FragmentActivity activity, PayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", activity.getPackageName());
        bundle.putString("appId", payInfo.getAppId());
        bundle.putString("receiveCode", payInfo.getReceiveCode());
        bundle.putString("receiveName", payInfo.getReceiveName());
        bundle.putString("notifyUrl", payInfo.getNotifyUrl());
        bundle.putString("returnApp", payInfo.getReturnApp());
        bundle.putString("shortCode", payInfo.getShortCode());
        bundle.putString("outTradeNo", payInfo.getOutTradeNo());
        bundle.putString("subject", payInfo.getSubject());
        bundle.putString("totalAmount", payInfo.getTotalAmount());
        bundle.putString("timeoutExpress", payInfo.getTimeoutExpress());
        return bundle;
    }

    private void goPay(FragmentActivity activity, PayInfo payInfo) {
        Bundle bundle;
        try {
            Intent intent = new Intent();
            bundle = getBundle(activity, payInfo);
            intent.putExtras(bundle);
            intent.setClassName("cn.zenronix.ethiopay", "com.huawei.module_checkout.inapp.PaySdkEnterActivity");
            // If the target package or activity is missing, the thrown exception is caught here
            // and only a toast is shown; no PayCallback result is sent.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "please install payment", Toast.LENGTH_SHORT).show();
        }
    }

    private void internalPay(@NonNull FragmentActivity activity, PayInfo payInfo) {
        // A null activity throws before any parameter check, so no callback is sent for it.
        Objects.requireNonNull(activity, "activity not be null !");
        if (!checkParams(payInfo)) {
            payCallback(ErrorCode.PARAMS_ERROR);
            return;
        }
        goPay(activity, payInfo);
    }

    private void payCallback(int errorCode) {
        payCallback(errorCode, ErrorCode.getErrMsg(errorCode));
    }

    /**
     * 支付开放入口
     *
     * @param activity 传入activity，用于启动支付页面
     * @param payInfo  需要传入的支付信息，详见PayInfo
     */
    public void pay(@NonNull FragmentActivity activity, PayInfo payInfo) {
        internalPay(activity, payInfo);
    }

    public void payCallback(final int errorCode, final String msg) {
        // Copying the field first means a later setPayCallback does not change which listener gets
        // this result; with no listener set, the result is dropped.
        final PayCallback callback = this.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPayCallback(errorCode, msg);
                }
            });
        }
    }
}
