package com.drasato.ielts.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebView for the exam pages and web links: JavaScript on, file access on (the exam pages
 * are loaded from the downloaded paper folder with a file:// base url), links kept inside the view,
 * and a page loaded from a file:// url or base can reach the AndroidJSInterface registered as
 * "android_js_interface" (no listener is set on it here); a web page loaded here cannot.
 * getJsInfo runs a script of the page and hands its result to a listener on the main thread.
 */
public class CustomWebView extends WebView {

    private AndroidJSInterface mAndroidJSInterface;

    public CustomWebView(Context context) {
        super(context);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        // a page's own links open here, not in an outside browser; callers may set their own client
        setWebViewClient(new WebViewClient());
        mAndroidJSInterface = new AndroidJSInterface(context);
    }

    @Override
    public void loadUrl(String url) {
        setBridgeFor(url);
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        setBridgeFor(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** The bridge is added for the exam pages (a file: url or base) and removed for any other. */
    @SuppressLint("AddJavascriptInterface")
    private void setBridgeFor(String url) {
        if (url != null && url.startsWith("file:")) {
            addJavascriptInterface(mAndroidJSInterface, mAndroidJSInterface.getInterface());
        } else {
            removeJavascriptInterface(mAndroidJSInterface.getInterface());
        }
    }

    /**
     * Runs js (e.g. "isFinished()") in the page and passes its result, as JSON text, to the
     * listener on the main thread: true gives "true", a string gives it in double quotes, nothing
     * gives "null".
     */
    public void getJsInfo(String js, final OnWebViewCallBackListener listener) {
        evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (listener != null) {
                    listener.onWebViewCallBack(value);
                }
            }
        });
    }

    /**
     * Takes the view out of its parent, clears it and releases the WebView.
     */
    public void customDestroy() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * Receives the result of a script run by getJsInfo, or a value the page sends back.
     */
    public interface OnWebViewCallBackListener {
        void onWebViewCallBack(String info);
    }
}
