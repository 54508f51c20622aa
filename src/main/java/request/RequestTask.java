/*
 * Runnable that, when run, passes its stored payload to the callback held by a
 * RequestApi.CallbackHolder.
 */
package request;

import cn.zenronix.networkplugin.RequestApi;

public final class RequestTask implements Runnable {
    public final int mode;
    public final RequestApi.CallbackHolder api;
    public final String payload;

    public RequestTask(RequestApi.CallbackHolder api, String payload, int mode) {
        this.mode = mode;
        this.api = api;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Mode 0 and every other mode end in the same invokeAndKeepAlive call with the payload.
        switch (this.mode) {
            case 0:
                this.api.callback.invokeAndKeepAlive(this.payload);
                return;
            default:
                this.api.callback.invokeAndKeepAlive(this.payload);
        }
    }
}
