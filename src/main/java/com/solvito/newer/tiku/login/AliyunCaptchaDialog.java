/*
 * Shows a full-screen transparent dialog with a WebView that loads a local captcha page, and turns
 * the page's bridge callbacks into one call on OnCaptchaResultListener. Bridge calls arrive off
 * the UI thread and are posted to mMainHandler, so every deliver method runs on the main thread.
 * The three deliver methods and the timeout all check and set mResultDelivered, so whichever
 * result comes first wins and later ones are dropped. show() starts a 15-second load timer that is
 * cancelled when the page reports ready, when a result is delivered, or on dismiss. Navigation is
 * limited by isAllowedUrl.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 阿里云验证码弹窗。
 *
 * 通过 WebView 加载 assets/captcha/aliyun_captcha.html，
 * 页面经 AndroidCaptcha 桥回传就绪、成功、关闭与异常结果。
 */
public class AliyunCaptchaDialog extends Dialog {

    public interface OnCaptchaResultListener {
        void onVerifySuccess(String captchaVerifyParam);
        void onCancel();
        void onError(String errorCode, String errorMessage);
    }

    private static final String CAPTCHA_PAGE_URL = "file:///android_asset/captcha/aliyun_captcha.html";
    /**
     * 15000 ms, counted from show(), not from when loading starts in the constructor.
     */
    private static final long LOAD_TIMEOUT_MILLIS = 15000;

    private final OnCaptchaResultListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private WebView mWebView;
    /**
     * Set by the first delivered result and never reset; it stops the other callbacks and the
     * timeout from reporting a second result.
     */
    private boolean mResultDelivered = false;
    private boolean mPageReady = false;

    /**
     * Fires only if the page has not reported ready and no result has been delivered yet; it then
     * reports the error "TIMEOUT".
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPageReady || mResultDelivered) {
                return;
            }
            deliverError("TIMEOUT", "安全验证加载超时");
        }
    };

    private class CaptchaJsBridge {
        @JavascriptInterface
        public void onReady() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mResultDelivered) {
                        return;
                    }
                    mPageReady = true;
                    mMainHandler.removeCallbacks(mTimeoutRunnable);
                }
            });
        }

        @JavascriptInterface
        public void onVerifySuccess(final String captchaVerifyParam) {
            // An empty parameter is ignored and the dialog stays open waiting for another result.
            if (TextUtils.isEmpty(captchaVerifyParam)) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverSuccess(captchaVerifyParam);
                }
            });
        }

        @JavascriptInterface
        public void onClose() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page closed itself, so the dialog is dismissed here before onCancel is
                    // reported.
                    deliverCancel(true);
                }
            });
        }

        @JavascriptInterface
        public void onError(final String code, final String message) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverError(code, message);
                }
            });
        }
    }

    public AliyunCaptchaDialog(Context context, OnCaptchaResultListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mListener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_aliyun_captcha);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Touches outside the dialog are ignored; a back press still cancels it, which reaches
        // deliverCancel(false) through the listener below.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dialog.cancel() already dismisses the dialog, so dismissing again is not
                // requested here.
                deliverCancel(false);
            }
        });

        mWebView = findViewById(R.id.captcha_webview);
        WebSettings settings = mWebView.getSettings();
        // The page script and the AndroidCaptcha bridge depend on JavaScript; file access lets the
        // WebView load the asset page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the navigation, so only URLs that pass isAllowedUrl load
                // inside the WebView.
                return !isAllowedUrl(request.getUrl());
            }

            // The String overload is used by older platform versions that do not call the
            // request-based method.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !isAllowedUrl(Uri.parse(url));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources are ignored; only a main-frame failure ends the dialog
                // with "PAGE_LOAD_FAILED".
                if (request.isForMainFrame()) {
                    String message = error == null ? "页面加载失败" : error.getDescription().toString();
                    deliverError("PAGE_LOAD_FAILED", message);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.addJavascriptInterface(new CaptchaJsBridge(), "AndroidCaptcha");
        JSHookAop.loadUrl(mWebView,CAPTCHA_PAGE_URL);
        mWebView.loadUrl(CAPTCHA_PAGE_URL);
    }

    @Override
    public void show() {
        super.show();
        // The timer is posted after the dialog is shown and is removed by onReady, by any deliver
        // method and by dismiss.
        mMainHandler.postDelayed(mTimeoutRunnable, LOAD_TIMEOUT_MILLIS);
    }

    /**
     * Allows any URL under the captcha asset folder, and otherwise any URL whose host is
     * alicdn.com, aliyun.com or one of their subdomains. For example, host "g.alicdn.com" passes
     * because of the ".alicdn.com" suffix, but "xalicdn.com" fails both checks. A null, empty or
     * hostless URL is refused.
     */
    private boolean isAllowedUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("file:///android_asset/captcha/")) {
            return true;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.equals("alicdn.com")
                || host.endsWith(".alicdn.com")
                || host.equals("aliyun.com")
                || host.endsWith(".aliyun.com");
    }

    /**
     * Order: mark the result as delivered, stop the timer, close the dialog, and only then call
     * the listener, so the listener runs after the WebView is gone.
     */
    private void deliverSuccess(String captchaVerifyParam) {
        if (mResultDelivered) {
            return;
        }
        mResultDelivered = true;
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        dismiss();
        if (mListener != null) {
            mListener.onVerifySuccess(captchaVerifyParam);
        }
    }

    /**
     * dismissNow is false for a back-press cancel, because the dialog is already closing; it is
     * true when the page asked to close.
     */
    private void deliverCancel(boolean dismissNow) {
        if (mResultDelivered) {
            return;
        }
        mResultDelivered = true;
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        if (dismissNow) {
            dismiss();
        }
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private void deliverError(String code, String message) {
        if (mResultDelivered) {
            return;
        }
        mResultDelivered = true;
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        dismiss();
        if (mListener != null) {
            mListener.onError(code, message);
        }
    }

    /**
     * Stops the timer so it cannot fire after the dialog closes, and destroys the WebView once;
     * mWebView is set to null so later dismiss calls skip that step.
     */
    @Override
    public void dismiss() {
        mMainHandler.removeCallbacks(mTimeoutRunnable);
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.dismiss();
    }
}
