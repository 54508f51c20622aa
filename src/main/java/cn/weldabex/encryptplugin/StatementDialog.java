/*
 * Shows a web page in a dialog that is sized as a fraction of the display. The caller sets url,
 * widthPercent and heightPercent before show(). onCreate uses the fractions to size the window and
 * sets up the WebView, and onStart loads url each time the dialog starts.
 */
package cn.weldabex.encryptplugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

public class StatementDialog extends Dialog {

    public WebView webView;
    public String url;
    /**
     * These are fractions of the display size; 0.9 applies when the caller sets nothing.
     */
    public double widthPercent = 0.9;
    public double heightPercent = 0.9;

    public StatementDialog(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_statement);// 加载弹窗布局
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // For example, a 1080-pixel-wide display at 0.9 gives a window 972 pixels wide.
        lp.width = (int) (size.x * widthPercent);
        lp.height = (int) (size.y * heightPercent);
        //设置弹窗大小
        getWindow().setAttributes(lp);
        webView = findViewById(R.id.dialog_wv);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(true);
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setJavaScriptEnabled(true);// 开启javascript脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again reloads the page.
        webView.loadUrl(url);
    }
}
