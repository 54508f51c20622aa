// Stand-in for the uni-app runtime (a host program no registry serves): the page instance a
// module runs in.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

import java.util.Map;
import java.util.function.BiConsumer;

public class UniSDKInstance {
    private final Context context;
    private final BiConsumer<String, Map<String, ?>> host;

    /** host receives every global event the page's modules fire. */
    public UniSDKInstance(Context context, BiConsumer<String, Map<String, ?>> host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, ?> params) {
        // Events go straight to host here; uni-app dispatches them to the page's JavaScript
        // listeners.
        host.accept(eventName, params);
    }
}
