/*
 * Exposes a bound service through which the payment app reports a result code and message into
 * this process for PaymentManager to deliver.
 */
package com.huawei.ethiopia.pay.sdk.api.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.ethiopia.pay.sdk.ICallbackService;
import com.huawei.ethiopia.pay.sdk.api.core.utils.PaymentManager;

public class PayService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ICallbackService.Stub() {
            @Override
            public void callback(int errCode, String errorMsg) throws RemoteException {
                // Arrives on a binder thread; PaymentManager posts it to the main thread before
                // the listener sees it.
                PaymentManager.getInstance().payCallback(errCode, errorMsg);
            }
        };
    }
}
