package app.callbacks;

import cn.weldabex.ammplugin.PayDialog2;

import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.image.EncodedImage;
import com.huawei.ethiopia.pay.sdk.api.core.listener.PayCallback;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

// Serves either as a payment result callback or as a disk cache writer, depending on what it was built with.
public final class PayResultCallback implements PayDialog2.OnPayClickListener, PayCallback, WriterCallback {

    public final Object helper;
    public final Object callback;

    /**
     * The interface used decides the types. As PayCallback, callback must be a UniJSCallback. As
     * WriterCallback, helper must be an EncodedImage and callback a BufferedDiskCache.
     */
    public PayResultCallback(Object helper, Object callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onPayCallback(int code, String msg) {
        JSCallback callback = (UniJSCallback) this.callback;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("errMsg", msg);
            // invokeAndKeepAlive leaves the JS callback usable for later results.
            callback.invokeAndKeepAlive(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending the JSON fails, the JS side still gets a call, with null.
            callback.invokeAndKeepAlive(null);
        }
    }

    /**
     * As OnPayClickListener, helper must be the fastjson JSONObject shared with the earlier
     * reports and callback a UniJSCallback; the password goes back as "code".
     */
    @Override
    public void onPayClick(String psw) {
        com.alibaba.fastjson.JSONObject ret = (com.alibaba.fastjson.JSONObject) this.helper;
        ret.put("code", psw);
        ((UniJSCallback) this.callback).invokeAndKeepAlive(ret);
    }

    @Override
    public void write(OutputStream outputStream) throws IOException {
        BufferedDiskCache.c((EncodedImage) this.helper, (BufferedDiskCache) this.callback, outputStream);
    }
}
