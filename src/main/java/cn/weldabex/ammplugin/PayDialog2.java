/*
 * Shows a bottom-anchored dialog with a numeric keypad that builds a six-digit code in strPass and
 * mirrors it into the PasswordView psw. initView gives each key view a ClickDispatcher holding
 * this dialog and an int code, and the public on...Click handlers pass a key value to
 * onClickNumber, which edits strPass and then redraws psw. Confirming with exactly six digits
 * hands the string to the OnPayClickListener, if one is set, and closes the dialog. initView runs
 * from onCreate, so the views exist only once the dialog is first shown.
 */
package cn.weldabex.ammplugin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.callbacks.ClickDispatcher;

public class PayDialog2 extends AlertDialog {
    private PasswordView psw;
    private OnPayClickListener onPayClickListener;
    /**
     * Digits entered so far, at most six; it starts empty and is the only source psw is redrawn
     * from.
     */
    private String strPass = "";
    /**
     * Kept for inflating the keypad layout in onCreate.
     */
    private Context mContext;

    public PayDialog2(Context context) {
        // This constructor alone applies the exit_cast_activity_style theme; the other two use
        // whatever the caller's arguments give.
        super(context,R.style.exit_cast_activity_style);
        mContext = context;
    }

    public PayDialog2(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public PayDialog2(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * The inflate argument is not read; views are looked up through the content view that onCreate
     * sets just before this call.
     */
    private void initView(View inflate) {
        psw = findViewById(R.id.psw);
        findViewById(R.id.iv_close).setOnClickListener(new ClickDispatcher(this, 0));
        findViewById(R.id.tv_1).setOnClickListener(new ClickDispatcher(this, 5));
        findViewById(R.id.tv_2).setOnClickListener(new ClickDispatcher(this, 6));
        findViewById(R.id.tv_3).setOnClickListener(new ClickDispatcher(this, 7));
        findViewById(R.id.tv_4).setOnClickListener(new ClickDispatcher(this, 8));
        findViewById(R.id.tv_5).setOnClickListener(new ClickDispatcher(this, 9));
        findViewById(R.id.tv_6).setOnClickListener(new ClickDispatcher(this, 10));
        findViewById(R.id.tv_7).setOnClickListener(new ClickDispatcher(this, 11));
        findViewById(R.id.tv_8).setOnClickListener(new ClickDispatcher(this, 12));
        findViewById(R.id.tv_9).setOnClickListener(new ClickDispatcher(this, 13));
        findViewById(R.id.tv_0).setOnClickListener(new ClickDispatcher(this, 1));
        findViewById(R.id.tv_del).setOnClickListener(new ClickDispatcher(this, 2));
        findViewById(R.id.tv_ok).setOnClickListener(new ClickDispatcher(this, 3));

        // Reaching six digits in psw has no effect of its own; the code is only submitted through
        // the OK key.
        psw.setOnInputCompleteListener(PayDialog2::noOp);
        psw.setOnClickListener(new ClickDispatcher(this, 4));
    }

    private static void noOp(String password) {
    }

    public void onCloseClick(View view) {
        dismiss();
    }

    public void onKey1Click(View view) {
        onClickNumber(1);
    }

    public void onKey0Click(View view) {
        onClickNumber(0);
    }

    /**
     * Delete and OK use the values 11 and 12, outside the digit range 0 to 9, so onClickNumber can
     * tell them apart from digits.
     */
    public void onDeleteClick(View view) {
        onClickNumber(11);
    }

    public void onOkClick(View view) {
        onClickNumber(12);
    }

    public void onToggleShowPassword(View view) {
        psw.showPassword(!psw.isShowPassword());
    }

    public void onKey2Click(View view) {
        onClickNumber(2);
    }

    public void onKey3Click(View view) {
        onClickNumber(3);
    }

    public void onKey4Click(View view) {
        onClickNumber(4);
    }

    public void onKey5Click(View view) {
        onClickNumber(5);
    }

    public void onKey6Click(View view) {
        onClickNumber(6);
    }

    public void onKey7Click(View view) {
        onClickNumber(7);
    }

    public void onKey8Click(View view) {
        onClickNumber(8);
    }

    public void onKey9Click(View view) {
        onClickNumber(9);
    }

    /**
     * Key values 0 to 9 are digits, 11 deletes and 12 confirms; 10 matches no branch and only
     * redraws.
     */
    private void onClickNumber(int key) {
        int length;
        if (key < 10) {
            // Digits beyond the sixth are dropped: with "123456" entered, pressing 7 leaves it
            // unchanged.
            if (strPass.length() != 6) {
                strPass += key;
            }
        } else if (key == 11) {//删除
            length = strPass.length();
            // Deleting from an empty code does nothing instead of calling substring with a
            // negative end.
            if (length > 0) {
                strPass = strPass.substring(0, length - 1);
            }
        } else if (key == 12) {//确认
            // A short code shows a toast and returns early, skipping the redraw below and keeping
            // the dialog open.
            if (strPass.length() != 6) {
                Toast.makeText(getContext(), "The password length is less than 6 digits",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (onPayClickListener != null) {
                onPayClickListener.onPayClick(strPass);
            }
            // The dialog closes even when no listener is set; strPass keeps its value and the
            // redraw below still runs.
            dismiss();
        }
        // psw is rebuilt from the whole of strPass after every edit, clearing it first and
        // appending the full string, so the two stay in step.
        psw.clear();
        psw.append(strPass);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.customer_keyboard2, null);
        setContentView(inflate);
        initView(inflate);
    }

    public interface OnPayClickListener {
        void onPayClick(String psw);
    }

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }

    @Override
    public void show() {

        // The window attributes are changed after super.show(), once the window exists, to pin it
        // to the bottom at full width.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置Dialog弹出的位置
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Removing the decor view's default padding lets the content reach both screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

    }
}
