/*
 * Exposes uni-app JS methods that open keypad and two-button dialogs on the hosting Activity and
 * validate a name and age, answering through a UniJSCallback with a JSONObject whose "code" field
 * carries the result. Each dialog method first checks that the SDK instance exists and that its
 * context is an Activity, since a dialog needs one. The dialog methods that report use
 * invokeAndKeepAlive so one callback can receive several replies; testText answers once with
 * invoke.
 */
package cn.weldabex.ammplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import app.callbacks.PayResultCallback;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class PayModule extends UniDestroyableModule {
    /**
     * Keys that testText reads from its options; since these are public fields, changing them
     * changes what is looked up.
     */
    public String nameKey = "name";
    public String ageKey = "age";

    @UniJSMethod(uiThread = true)
    public void openPayDialog(UniJSCallback callback) {
        JSONObject ret = new JSONObject();
        // Without an Activity the JS side gets the code "null" once and no dialog opens.
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            ret.put("code", "null");
            callback.invokeAndKeepAlive(ret);
            return;
        }
        // Order reported to JS: "11" before the dialog exists, "22" right after show() returns,
        // then the password once OK is pressed with six digits. show() does not wait for input, so
        // "22" always comes before the password.
        ret.put("code", "11");
        callback.invokeAndKeepAlive(ret);
        Activity activity = (Activity) mUniSDKInstance.getContext();
        PayDialog2 dialog = new PayDialog2(activity);
        // ret is shared with the earlier reports, so it is overwritten with the password and sent again.
        dialog.setOnPayClickListener(new PayResultCallback(ret, callback));
        dialog.show();
        ret.put("code", "22");
        callback.invokeAndKeepAlive(ret);
    }

    @UniJSMethod(uiThread = true)
    public void openPayDialog2(UniJSCallback callback) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // Shows the same keypad layout in a plain AlertDialog; no click listeners are attached
        // here, so its keys build no code and nothing is sent back.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.exit_cast_activity_style);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.customer_keyboard2, null));
        builder.show();
    }

    @UniJSMethod(uiThread = true)
    public void openPayDialog3(UniJSCallback callback) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // Same steps as openPayDialog2, with the same layout and theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.exit_cast_activity_style);
        builder.setView(LayoutInflater.from(activity).inflate(R.layout.customer_keyboard2, null));
        builder.show();
    }

    @UniJSMethod(uiThread = true)
    public void showNormalDialog(UniJSCallback callback) {
        // ret is captured by both button listeners; whichever button is pressed writes its own
        // label as the code.
        JSONObject ret = new JSONObject();
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            ret.put("code", "null");
            callback.invokeAndKeepAlive(ret);
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.exit_cast_activity_style);
        builder.setIcon(R.drawable.icon_delete_32dp);
        builder.setTitle("我是一个普通Dialog");
        builder.setMessage("你要点击哪一个按钮呢?");
        // AlertDialog buttons close the dialog after their listener runs, so one showing reports
        // at most one label.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ret.put("code", "确定");
                callback.invokeAndKeepAlive(ret);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ret.put("code", "关闭");
                callback.invokeAndKeepAlive(ret);
            }
        });
        builder.show();
    }

    @UniJSMethod(uiThread = true)
    public void testText(JSONObject options, UniJSCallback callback) {
        JSONObject ret = new JSONObject();
        // getString gives null for a missing key, which is handled the same as an empty value.
        String name = options.getString(nameKey);
        String strAge = options.getString(ageKey);
        if (name == null || name.isEmpty() || strAge == null || strAge.isEmpty()) {
            ret.put("code", "输入无效!");
            callback.invoke(ret);
            return;
        }
        int age;
        try {
            age = Integer.parseInt(strAge);
        } catch (NumberFormatException e) {
            // An age that is not a whole number is invalid input.
            ret.put("code", "输入无效!");
            callback.invoke(ret);
            return;
        }
        // Accepted ages are 0 to 30 inclusive; "31" or "-1" gives 不合格!.
        if (age < 0 || age > 30) {
            ret.put("code", "不合格!");
            callback.invoke(ret);
            return;
        }
        // Ages 1 to 9 are zero-padded to two characters, so age "7" with name "A" yields
        // 合格:姓名_A,年龄_07; age 0 and ages 10 to 30 pass through as typed.
        if (age > 0 && age < 10) {
            strAge = "0" + strAge;
        }
        ret.put("code", "合格:姓名_" + name + ",年龄_" + strAge);
        callback.invoke(ret);
    }

    @Override
    public void destroy() {

    }

}
