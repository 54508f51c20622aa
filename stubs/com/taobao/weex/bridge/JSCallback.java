// Stand-in for the uni-app runtime (a host program no registry serves): a JavaScript callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Hands the result to JavaScript; the callback is used up. */
    void invoke(Object data);

    /** Hands the result to JavaScript; the callback stays usable for later results. */
    void invokeAndKeepAlive(Object data);
}
