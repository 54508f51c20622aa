/*
 * Exposes two JS-callable methods, request and uploadFile. Each parses a JSON argument with the
 * shared Gson, builds an OkHttp request and enqueues it on NetworkClient.instance.client. The
 * outcome comes back through a ResponseCallback, which posts the result to the main thread by way
 * of a CallbackHolder. NetworkClient.instance.client must be set before either method is called,
 * or the call throws before anything is sent.
 */
package cn.zenronix.networkplugin;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import request.UploadParam;

public class RequestApi extends UniModule {

    public Handler handler;

    /**
     * Creates the main-looper handler lazily, once per module instance, and reuses it after that.
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a handler.
     */
    public final Handler getHandler(Context context) {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(context.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Pairs the JS callback with the main-thread handler. ResponseCallback casts its listener to
     * this type to reach both of them.
     */
    public static class CallbackHolder implements NetworkClient.ResultListener {
        public UniJSCallback callback;
        public Handler handler;

        public CallbackHolder(Handler handler, UniJSCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }
    }

    @UniJSMethod(uiThread = true)
    public void request(String json, UniJSCallback uniCallback) {
        Context context = mWXSDKInstance.getContext();
        NetworkClient networkClient = NetworkClient.instance;
        RequestParam request = networkClient.gson.fromJson(json, RequestParam.class);

        // The header map must be non-null, because toHeaders and the content-type loop below both
        // iterate it.
        Map<String, String> headers = request.getHeader();
        Request.Builder builder = new Request.Builder()
                .url(request.getUrl())
                .headers(networkClient.toHeaders(headers));

        Map<String, String> requestData = request.getData();
        // The method is compared case-insensitively, so "GET" and "get" both take the query-string
        // branch. Every other method gets a body.
        if (!"get".equalsIgnoreCase(request.getMethod())) {
            String contentType = null;
            // The header name is matched case-insensitively, and the first match wins, so
            // "Content-Type" and "content-type" are treated alike.
            for (String key : headers.keySet()) {
                if (key.equalsIgnoreCase("content-type")) {
                    contentType = headers.get(key);
                    break;
                }
            }
            RequestBody requestBody;
            // A missing or blank content type, or one containing form-urlencoded, produces a form
            // body. Entries with an empty key or value are dropped, so {a:"1", b:""} is sent as
            // a=1.
            if (contentType == null || contentType.trim().isEmpty()
                    || contentType.contains("application/x-www-form-urlencoded")) {
                FormBody.Builder body = new FormBody.Builder();
                for (String key : requestData.keySet()) {
                    String value = requestData.get(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        body.add(key, value);
                    }
                }
                requestBody = body.build();
            } else {
                // For any other content type, the whole data map is serialized as JSON and sent
                // with that media type. For example, application/json with {a:"1"} sends
                // {"a":"1"}.
                requestBody = RequestBody.create(
                        networkClient.gson.toJson(requestData),
                        MediaType.parse(contentType));
            }
            builder.method(request.getMethod(), requestBody);
        } else {
            builder.get();
            // A throwaway request is built only to get the parsed URL. Each data entry is then
            // appended as a query parameter, so path /p with {q:"x"} becomes /p?q=x.
            // String.valueOf turns a null value into the text "null".
            HttpUrl.Builder body = builder.build().url().newBuilder();
            for (String key : requestData.keySet()) {
                body.addQueryParameter(key, String.valueOf(requestData.get(key)));
            }
            builder.url(body.build());
        }

        Request requestup = builder.build();
        CallbackHolder callbackHolder = new CallbackHolder(getHandler(context), uniCallback);
        OkHttpClient client = networkClient.client;
        // Fails fast with this message if the client has not been assigned, before any call is
        // created.
        Objects.requireNonNull(client, "OkHttpClient is not init.");
        // enqueue returns at once, and the response is handled on an OkHttp worker thread by
        // ResponseCallback.
        client.newCall(requestup).enqueue(new ResponseCallback(networkClient, callbackHolder));
    }


    @UniJSMethod(uiThread = true)
    public void uploadFile(String json, UniJSCallback uniCallback) {
        Context context = mWXSDKInstance.getContext();
        NetworkClient networkClient = NetworkClient.instance;
        UploadParam uploadParam = networkClient.gson.fromJson(json, UploadParam.class);
        // The file is sent as one multipart form part. The part name comes from the parameters,
        // and the file name comes from the file's own path.
        File file = new File(uploadParam.getFilePath());
        // Uploads always use POST with an octet-stream part, whatever the parameters hold.
        Request request = new Request.Builder()
                .url(uploadParam.getUrl())
                .headers(networkClient.toHeaders(uploadParam.getHeader()))
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(uploadParam.getName(), file.getName(),
                                RequestBody.create(file, MediaType.parse("application/octet-stream")))
                        .build())
                .build();
        CallbackHolder callbackHolder = new CallbackHolder(getHandler(context), uniCallback);
        OkHttpClient client = networkClient.client;
        Objects.requireNonNull(client, "OkHttpClient is not init.");
        client.newCall(request).enqueue(new ResponseCallback(networkClient, callbackHolder));
    }
}
