/*
 * Dispatches a View click to a method fixed by an integer selector. Selectors 0 to 13 cast the
 * target to PayDialog2 and call its close, digit, delete, OK or show-password handler. Any other
 * selector casts the target to PickerActivity and passes it with the view to PickerActivity.a.
 * Both fields are final and set in the constructor, so one instance always calls the same handler.
 */
package app.callbacks;

import android.view.View;

import cn.weldabex.ammplugin.PayDialog2;

import com.dmcbig.mediapicker.PickerActivity;

// Routes a click to one of several handlers; the selector picks which one.
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Values 0 to 13 need a PayDialog2 target. Any other value, negative ones included, needs a
     * PickerActivity target, or the cast in onClick throws ClassCastException.
     */
    public final int selector;
    public final Object target;

    public ClickDispatcher(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.selector) {
            case 0: {
                ((PayDialog2) target).onCloseClick(v);
                break;
            }
            // Digit keys are not in numeric order: key 0 is selector 1, and keys 1 to 9 sit at
            // selectors 5 to 13, so key n uses selector n + 4 (for example, 9 gives onKey5Click).
            case 1: {
                ((PayDialog2) target).onKey0Click(v);
                break;
            }
            case 2: {
                ((PayDialog2) target).onDeleteClick(v);
                break;
            }
            case 3: {
                ((PayDialog2) target).onOkClick(v);
                break;
            }
            case 4: {
                ((PayDialog2) target).onToggleShowPassword(v);
                break;
            }
            case 5: {
                ((PayDialog2) target).onKey1Click(v);
                break;
            }
            case 6: {
                ((PayDialog2) target).onKey2Click(v);
                break;
            }
            case 7: {
                ((PayDialog2) target).onKey3Click(v);
                break;
            }
            case 8: {
                ((PayDialog2) target).onKey4Click(v);
                break;
            }
            case 9: {
                ((PayDialog2) target).onKey5Click(v);
                break;
            }
            case 10: {
                ((PayDialog2) target).onKey6Click(v);
                break;
            }
            case 11: {
                ((PayDialog2) target).onKey7Click(v);
                break;
            }
            case 12: {
                ((PayDialog2) target).onKey8Click(v);
                break;
            }
            case 13: {
                ((PayDialog2) target).onKey9Click(v);
                break;
            }
            default: {
                PickerActivity.a((PickerActivity) target, v);
                break;
            }
        }
    }
}
