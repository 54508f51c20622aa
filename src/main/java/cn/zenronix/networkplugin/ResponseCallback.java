/*
 * Receives OkHttp results and turns each into a JSON string carrying a "success" flag. It then
 * posts the string to the main thread as a RequestTask through the CallbackHolder handler. It
 * passes 0 on success and 1 on every failure path.
 */
package cn.zenronix.networkplugin;

import android.accounts.NetworkErrorException;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import request.RequestTask;

public class ResponseCallback implements Callback {
    @NonNull
    public final NetworkClient client;
    public final NetworkClient.ResultListener listener;

    public ResponseCallback(@NonNull NetworkClient client,
                            NetworkClient.ResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * 报告失败
     */
    public void reportFailure(Call call, Exception e) {
        // Builds {"success":false,"msg":...}. Gson omits null fields by default, so the msg key
        // disappears when the exception has no message.
        e.printStackTrace();
        Map<String, Object> response = new HashMap<String, Object>();
        response.put("success", false);
        response.put("msg", e.getMessage());
        String result = client.gson.toJson(response);
        RequestApi.CallbackHolder holder = (RequestApi.CallbackHolder) listener;
        holder.handler.post(new RequestTask(holder, result, 1));
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        reportFailure(call, e);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response resp) {
        if (resp.isSuccessful()) {
            try {
                ResponseBody body = resp.body();
                Objects.requireNonNull(body);
                String result = body.string();
                // The body must be a JSON object. An array or plain text makes JSONObject throw,
                // and that is reported through reportFailure.
                JSONObject object = new JSONObject(result);
                // Adds the success key, or overwrites one already in the server's object.
                object.put("success", true);
                RequestApi.CallbackHolder holder = (RequestApi.CallbackHolder) listener;
                holder.handler.post(new RequestTask(holder, object.toString(), 0));
            } catch (Exception e) {
                reportFailure(call, e);
            }
        } else {
            // For example, a 404 response gives the message "netCode:404/errorMessage:" followed
            // by the status text.
            String errorMessage = "netCode:" + resp.code()
                    + "/errorMessage:" + resp.message();
            reportFailure(call, new NetworkErrorException(errorMessage));
            // The body is not read on this path, so the response is closed here. On the success
            // path, body.string() consumes and closes it.
            resp.close();
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
