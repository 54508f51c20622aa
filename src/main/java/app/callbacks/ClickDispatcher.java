package app.callbacks;

import android.view.View;

import cn.weldabex.ammplugin.PayDialog2;

import com.dmcbig.mediapicker.PickerActivity;

// Routes a click to one of several handlers; the selector picks which one.
public final class ClickDispatcher implements View.OnClickListener {

    public final int selector;
    public final Object target;

    /**
     * Selectors 0 to 13 expect a PayDialog2 target and any other value a PickerActivity. A
     * mismatched pair fails with ClassCastException on the first click, not here.
     */
    public ClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.selector) {
            case 0: {
                PayDialog2.onCloseClick((PayDialog2) target, v);
                break;
            }
            case 1: {
                PayDialog2.onKey0Click((PayDialog2) target, v);
                break;
            }
            case 2: {
                PayDialog2.onDeleteClick((PayDialog2) target, v);
                break;
            }
            // Digit keys are not in order: selector 1 is key 0, and key n for n from 1 to 9 uses
            // selector n + 4 (key 7 → 11).
            case 3: {
                PayDialog2.onOkClick((PayDialog2) target, v);
                break;
            }
            case 4: {
                PayDialog2.onToggleShowPassword((PayDialog2) target, v);
                break;
            }
            case 5: {
                PayDialog2.onKey1Click((PayDialog2) target, v);
                break;
            }
            case 6: {
                PayDialog2.onKey2Click((PayDialog2) target, v);
                break;
            }
            case 7: {
                PayDialog2.onKey3Click((PayDialog2) target, v);
                break;
            }
            case 8: {
                PayDialog2.onKey4Click((PayDialog2) target, v);
                break;
            }
            case 9: {
                PayDialog2.onKey5Click((PayDialog2) target, v);
                break;
            }
            case 10: {
                PayDialog2.onKey6Click((PayDialog2) target, v);
                break;
            }
            case 11: {
                PayDialog2.onKey7Click((PayDialog2) target, v);
                break;
            }
            case 12: {
                PayDialog2.onKey8Click((PayDialog2) target, v);
                break;
            }
            case 13: {
                PayDialog2.onKey9Click((PayDialog2) target, v);
                break;
            }
            // Every selector outside 0 to 13, negatives included, ends up here.
            default: {
                PickerActivity.a((PickerActivity) target, v);
                break;
            }
        }
    }
}
