/*
 * Records each value a module hands to JavaScript, in arrival order, and whether every value
 * arrived on the main looper. invoke and invokeAndKeepAlive are treated alike, so tests cannot
 * tell a one-shot result from a kept-alive one. A fastjson object is turned into JSON text when it
 * arrives, so later changes to a reused object leave the record unchanged.
 */
package testing;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A JS callback that keeps every result (a fastjson object as its JSON text then, since modules
 * reuse it), and whether each came on the main looper.
 */
public final class RecordingCallback implements UniJSCallback {
    public final List<Object> results = new ArrayList<>();
    /**
     * Once any result arrives off the main looper this stays false for the rest of the test.
     */
    public boolean allOnMainLooper = true;

    @Override
    public void invoke(Object data) {
        invokeAndKeepAlive(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        allOnMainLooper &= Looper.myLooper() == Looper.getMainLooper();
        results.add(data instanceof JSONObject ? ((JSONObject) data).toJSONString() : data);
    }

    public Object last() {
        // Throws IndexOutOfBoundsException when nothing has been recorded.
        return results.get(results.size() - 1);
    }

    /** The "code" of the index-th result. */
    public String code(int index) {
        // Expects that result to be recorded text, as from a fastjson object; any other type
        // throws ClassCastException, and a missing code gives null.
        return JSONObject.parseObject((String) results.get(index)).getString("code");
    }
}
