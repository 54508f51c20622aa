/*
 * Tests the payment flow. EncryptUtil.executeInApp should start the payment app's entry activity
 * with the order's ids, and a result sent to the bound PayService through ICallbackService should
 * come back to JavaScript as code and errMsg. Missing parameters must be reported without starting
 * any activity, both through PaymentManager and through executeInApp. The callback must also
 * arrive when it crosses the AIDL Proxy and parcel marshalling, as it would from another process.
 */
package com.huawei.ethiopia.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import cn.weldabex.encryptplugin.EncryptUtil;

import com.huawei.ethiopia.pay.sdk.api.core.data.ErrorCode;
import com.huawei.ethiopia.pay.sdk.api.core.data.PayInfo;
import com.huawei.ethiopia.pay.sdk.api.core.service.PayService;
import com.huawei.ethiopia.pay.sdk.api.core.utils.PaymentManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.HostPage;
import testing.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final HostPage page = new HostPage();
    private final RecordingCallback callback = new RecordingCallback();
    /**
     * Robolectric creates the service, and onBind yields the binder the tests deliver payment
     * results to.
     */
    private final IBinder service = Robolectric.setupService(PayService.class).onBind(new Intent());

    @Test
    public void executeInAppOpensThePaymentAppAndItsAnswerReachesJs() throws Exception {
        // The lowercase appid key is expected as the appId extra.
        page.open(new EncryptUtil()).executeInApp(
                "{\"appid\":\"app1\",\"shortCode\":\"s1\",\"receiveCode\":\"r1\"}", callback);
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("cn.zenronix.ethiopay", started.getComponent().getPackageName());
        assertEquals("com.huawei.module_checkout.inapp.PaySdkEnterActivity", started.getComponent().getClassName());
        assertEquals("app1", started.getStringExtra("appId"));
        assertEquals("s1", started.getStringExtra("shortCode"));
        assertEquals("r1", started.getStringExtra("receiveCode"));

        // Sends code 0 and message "paid" the way the payment app would report them.
        ICallbackService.Stub.asInterface(service).callback(0, "paid");
        HostPage.idleUntil(() -> !callback.results.isEmpty());
        JSONObject answer = new JSONObject((String) callback.last());
        assertEquals(0, answer.getInt("code"));
        assertEquals("paid", answer.getString("errMsg"));
    }

    @Test
    public void missingParametersAreReportedAndOpenNothing() throws Exception {
        List<Object> told = new ArrayList<>();
        PaymentManager.getInstance().setPayCallback((code, msg) -> { told.add(code); told.add(msg); });
        PaymentManager.getInstance().pay(page.activity,
                new PayInfo.Builder().setAppId("app1").setShortCode("s1").build());
        HostPage.idleUntil(() -> !told.isEmpty());
        assertEquals(List.of(ErrorCode.PARAMS_ERROR, ErrorCode.getErrMsg(ErrorCode.PARAMS_ERROR)), told);
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        // Results are checked without idling, so the null answer for missing parameters must be
        // delivered before executeInApp returns.
        page.open(new EncryptUtil()).executeInApp("{\"appid\":\"app1\"}", callback);
        assertEquals(1, callback.results.size());
        assertNull(callback.last());
    }

    @Test
    public void aCallbackThroughARemoteBinderArrivesLikeALocalOne() throws Exception {
        List<Object> told = new ArrayList<>();
        PaymentManager.getInstance().setPayCallback((code, msg) -> { told.add(code); told.add(msg); });
        // This Binder never calls attachInterface, so queryLocalInterface gives null and
        // asInterface must wrap it in a Proxy. onTransact hands the raw parcels on to the real
        // service, so code 7 and "cancelled" are written and read back through the Stub.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        ICallbackService proxy = ICallbackService.Stub.asInterface(remote);
        assertEquals(ICallbackService.Stub.Proxy.class, proxy.getClass());
        proxy.callback(7, "cancelled");
        HostPage.idleUntil(() -> !told.isEmpty());
        assertEquals(List.of(7, "cancelled"), told);
    }
}
