/*
 * Lets the uni-app page set the hosting Activity's status bar color from a color string, doing
 * nothing when there is no Activity or the string cannot be parsed.
 */
package cn.weldabex.ammplugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import app.callbacks.DeviceBrand;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class StatusModule extends UniDestroyableModule {
    @UniJSMethod(uiThread = true)
    public void setStatusBarColor(String color) {
        // Outside an Activity there is no window to color, so the call is ignored without any
        // reply.
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        Window window = activity.getWindow();
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name; for anything
        // else the status bar is left unchanged.
        int colorInt;
        try {
            colorInt = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        int brand=DeviceBrand.brandFlag;
        // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
        // visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorInt);
    }

    @Override
    public void destroy() {

    }
}
