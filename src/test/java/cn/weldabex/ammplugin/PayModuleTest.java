/*
 * Robolectric tests of the payment module's dialogs. Each test opens a dialog through the module
 * and clicks its views by id, as a user would. It then checks the recorded callback results, the
 * shown PIN text, toasts, and whether the dialog is still showing.
 */
package cn.weldabex.ammplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.HostPage;
import testing.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    private final PayModule module = new HostPage().open(new PayModule());
    private final RecordingCallback callback = new RecordingCallback();

    private Dialog openPad() {
        module.openPayDialog(callback);
        // Returns the dialog the module has just shown.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    private static String shown(Dialog dialog) {
        return ((PasswordView) dialog.findViewById(R.id.psw)).getText().toString();
    }

    @Test
    public void openPayDialogSendsTheSixDigitsOnOk() {
        Dialog pad = openPad();
        press(pad, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_0, R.id.tv_ok);
        // Two results, with codes 11 and 22, come before the six digits. The digits arrive only on
        // OK, and OK then closes the pad.
        assertEquals(3, callback.results.size());
        assertEquals("11", callback.code(0));
        assertEquals("22", callback.code(1));
        assertEquals("123450", callback.code(2));
        assertFalse(pad.isShowing());
    }

    @Test
    public void padKeysKeepAtMostSixDigitsAndOkNeedsSix() {
        Dialog pad = openPad();
        // Seven digits are pressed, but only the first six are kept, and they start masked.
        press(pad, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_1, R.id.tv_2, R.id.tv_3);
        assertEquals("• • • • • •", shown(pad));
        // Clicking the PIN view switches between masked and plain digits.
        press(pad, R.id.psw);
        assertEquals("6 7 8 9 1 2", shown(pad));
        press(pad, R.id.tv_del, R.id.tv_ok);
        assertEquals("6 7 8 9 1 _", shown(pad));
        // With five digits, OK only shows a toast and leaves the pad open, and no third result is
        // recorded.
        assertEquals("The password length is less than 6 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(pad.isShowing());
        assertEquals(2, callback.results.size());
        // Clicking the PIN view again masks it, and the close icon dismisses the pad.
        press(pad, R.id.psw, R.id.iv_close);
        assertEquals("• • • • • _", shown(pad));
        assertFalse(pad.isShowing());

        // With an instance built on the application rather than an activity, the next result's
        // code reads null.
        module.mUniSDKInstance = new UniSDKInstance(RuntimeEnvironment.getApplication(), null);
        module.openPayDialog(callback);
        assertEquals("null", callback.code(2));
    }

    @Test
    public void openPayDialog2And3ShowTheKeyboardSheet() {
        module.openPayDialog2(callback);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // reset clears the dialog history, so the next getLatestDialog returns the sheet shown by
        // openPayDialog3.
        ShadowDialog.reset();
        module.openPayDialog3(callback);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void showNormalDialogAnswersTheTappedButtonsLabel() {
        module.showNormalDialog(callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the next dialog opens.
        ShadowLooper.idleMainLooper();
        module.showNormalDialog(callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Each result's code is the label of the button that was tapped, the positive one first
        // and the negative one second.
        assertEquals("确定", callback.code(0));
        assertEquals("关闭", callback.code(1));
    }

    private String testText(String name, String age) {
        JSONObject options = new JSONObject();
        options.put("name", name);
        options.put("age", age);
        module.testText(options, callback);
        // Returns the code of the newest result, which is the one this call added.
        return callback.code(callback.results.size() - 1);
    }

    @Test
    public void testTextChecksNameAndAge() {
        // Ages 0 to 30 pass, with 7 shown as 07 and 0 and 30 as given. Ages 31 and -1 fail. An
        // empty name, a null age or a non-integer age such as 7.5 is invalid.
        assertEquals("合格:姓名_Ann,年龄_07", testText("Ann", "7"));
        assertEquals("合格:姓名_Ann,年龄_0", testText("Ann", "0"));
        assertEquals("合格:姓名_Ann,年龄_30", testText("Ann", "30"));
        assertEquals("不合格!", testText("Ann", "31"));
        assertEquals("不合格!", testText("Ann", "-1"));
        assertEquals("输入无效!", testText("", "7"));
        assertEquals("输入无效!", testText("Ann", null));
        assertEquals("输入无效!", testText("Ann", "7.5"));
    }
}
