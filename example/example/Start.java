/*
 * Calls one method of a uni-app module on a real Android page under Robolectric and prints what
 * comes back. main hands the single test to JUnit, and the test does the rest in order. It builds
 * the page and creates the module class named by a system property. It gives the module an SDK
 * instance, converts the JSON argument array to the method's parameter types and invokes the
 * method. Afterwards it may click a button on the newest alert dialog, then keeps running the main
 * looper until every callback has answered or five seconds pass.
 */
package example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the uni-app runtime's part (see README): Robolectric starts the app from the manifest,
 * the page is a FragmentActivity, and the module named by -Dmodule gets its @UniJSMethod named by
 * -Dmethod called with the JSON array -Dargs. Results and global events are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Going through JUnitCore lets the Robolectric runner prepare the Android classes before start
     * runs; the exit status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String moduleName = System.getProperty("module", "");
        String methodName = System.getProperty("method", "");
        String argsJson = System.getProperty("args", "");
        // Without -Dmodule a fixed module, method and argument array are used, and any -Dmethod or
        // -Dargs given is ignored.
        if (moduleName.isEmpty()) {
            moduleName = "cn.weldabex.ammplugin.PayModule";
            methodName = "testText";
            argsJson = "[{\"name\":\"Ann\",\"age\":\"7\"}]";
        }
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(page,
                (event, params) -> System.out.println("event " + event + ": " + JSON.toJSONString(params)));
        // The named class must have a no-argument constructor that newInstance can reach, and must
        // extend UniModule or the cast throws.
        UniModule module = (UniModule) Class.forName(moduleName).getDeclaredConstructor().newInstance();
        // Both fields get the same instance, so module code reading either one sees this page and
        // the event printer.
        module.mUniSDKInstance = instance;
        module.mWXSDKInstance = instance;

        Method method = null;
        // getMethods returns only public methods, inherited ones included, and a method of the
        // right name without @UniJSMethod is passed over.
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(UniJSMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(moduleName + " has no @UniJSMethod " + methodName);
        }
        JSONArray jsonArgs = argsJson.isEmpty() ? new JSONArray() : JSON.parseArray(argsJson);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        List<Boolean> answered = new ArrayList<>();
        // Arguments go by position. A callback parameter gets a printing callback and still uses
        // up its slot in the JSON array. A JSONObject parameter takes the object in its slot. Any
        // other parameter gets a string element as it is, another element as JSON text, or null
        // past the array's end.
        for (int i = 0; i < types.length; i++) {
            Object element = i < jsonArgs.size() ? jsonArgs.get(i) : null;
            if (types[i] == UniJSCallback.class) {
                // Each callback owns one slot of answered, which it sets true when it answers.
                int index = answered.size();
                answered.add(false);
                values[i] = new UniJSCallback() {
                    @Override
                    public void invoke(Object data) {
                        invokeAndKeepAlive(data);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        System.out.println("result: " + data);
                        answered.set(index, true);
                    }
                };
            } else if (types[i] == JSONObject.class) {
                values[i] = jsonArgs.getJSONObject(i);
            } else if (element != null) {
                values[i] = element instanceof String ? element : JSON.toJSONString(element);
            }
        }
        System.out.println("call " + moduleName + "." + methodName + " " + argsJson);
        method.invoke(module, values);
        // -Dtap stands for the user: it taps the shown dialog's button with that label.
        String tap = System.getProperty("tap", "");
        AlertDialog dialog = tap.isEmpty() ? null : ShadowAlertDialog.getLatestAlertDialog();
        // which runs over the neutral, negative and positive constants, -3 to -1. Every button
        // whose text equals the label is clicked, and with no -Dtap the dialog is null and the
        // loop does not run.
        for (int which = DialogInterface.BUTTON_NEUTRAL; dialog != null && which <= DialogInterface.BUTTON_POSITIVE; which++) {
            Button button = dialog.getButton(which);
            if (button != null && tap.contentEquals(button.getText())) {
                System.out.println("tap " + tap);
                button.performClick();
            }
        }
        // HTTP answers come from another thread, through the main looper.
        long end = System.currentTimeMillis() + 5000;
        // A method with no callback, or one that answered during invoke, ends here at once. idle
        // runs what is already posted to the main looper, and the sleep gives other threads time
        // to post.
        while (answered.contains(false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
