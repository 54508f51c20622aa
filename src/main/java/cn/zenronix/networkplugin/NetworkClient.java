/*
 * Holds one shared Gson and one OkHttpClient for the network plugin, and converts header maps into
 * OkHttp headers. The client field starts as null and must be assigned before any request is
 * enqueued.
 */
package cn.zenronix.networkplugin;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

/**
 * 网络客户端
 */
public class NetworkClient {

    /**
     * 结果监听
     */
    public interface ResultListener {
    }

    public static final NetworkClient instance = new NetworkClient();

    public final Gson gson;
    public OkHttpClient client;


    public NetworkClient() {
        // With LONG_OR_DOUBLE, an untyped JSON number such as 5 is read as a Long and 5.5 as a
        // Double, instead of always as a Double.
        gson = new GsonBuilder()
                .setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create();
    }


    /**
     * 转请求头部
     */
    public Headers toHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        // The map itself must be non-null, since its key set is iterated directly.
        for (String name : headers.keySet()) {
            String value = headers.get(name);
            // A null or empty value is sent as an empty header value, so a null never reaches
            // builder.add.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            builder.add(name, value);
        }
        return builder.build();
    }
}
