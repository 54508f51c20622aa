/*
 * Holds the typed digits in a buffer capped at six and redraws the text after every change through
 * render, which always draws six slots. append fills slots and tells the listener once all six are
 * filled. clear empties the slots, and showPassword switches them between digits and bullets.
 */
package cn.weldabex.ammplugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a PIN of up to six digits, masked unless showPassword(true), with a "_" for each digit
 * still to come.
 */
public class PasswordView extends TextView {
    public interface OnInputCompleteListener {
        void onInputComplete(String password);
    }

    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private boolean showPassword;
    private OnInputCompleteListener onInputCompleteListener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rendering here makes a new view start with six underscores rather than empty text.
        render();
    }

    public void clear() {
        password.setLength(0);
        render();
    }

    /**
     * Adds digits up to the sixth; the listener is told the PIN once it is complete.
     */
    public void append(String digits) {
        // Characters past the sixth are dropped, so appending "1234567" to an empty view keeps
        // "123456".
        for (int i = 0; i < digits.length() && password.length() < LENGTH; i++) {
            password.append(digits.charAt(i));
        }
        render();
        // The listener fires on every call that leaves six characters, so an append of an empty
        // string to a full PIN reports it again.
        if (password.length() == LENGTH && onInputCompleteListener != null) {
            onInputCompleteListener.onInputComplete(password.toString());
        }
    }

    public void showPassword(boolean show) {
        showPassword = show;
        render();
    }

    public boolean isShowPassword() {
        return showPassword;
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        onInputCompleteListener = listener;
    }

    private void render() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            if (i > 0) {
                shown.append(' ');
            }
            // With "12" typed and masking on, the text is "• • _ _ _ _"; after showPassword(true)
            // it is "1 2 _ _ _ _".
            shown.append(i >= password.length() ? '_' : showPassword ? password.charAt(i) : '•');
        }
        setText(shown);
    }
}
