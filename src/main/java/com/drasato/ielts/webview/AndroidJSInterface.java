/*
 * A bridge object whose @JavascriptInterface methods can be called from page JavaScript once it is
 * added to a WebView. callBack logs the string it receives and passes it on to the listener set
 * through the setter, and does nothing if no listener is set.
 */
package com.drasato.ielts.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidJSInterface {

    private Context mContext;
    private CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener;

    public AndroidJSInterface(Context mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public String getInterface() {
        return "android_js_interface";
    }

    @JavascriptInterface
    public void callBack(String callbackData) {
        Log.e("ocean", " ++++++++++++++++++  callbackData = " + callbackData);
        // Reading the field into a local once makes the null check and the call use the same
        // listener, since bridge calls arrive on a WebView background thread while the setter may
        // run elsewhere.
        CustomWebView.OnWebViewCallBackListener listener = mOnWebViewCallBackListener;
        if (listener != null) {
            listener.onWebViewCallBack(callbackData);
        }
    }

    public CustomWebView.OnWebViewCallBackListener getmOnWebViewCallBackListener() {
        return mOnWebViewCallBackListener;
    }

    public void setmOnWebViewCallBackListener(CustomWebView.OnWebViewCallBackListener mOnWebViewCallBackListener) {
        this.mOnWebViewCallBackListener = mOnWebViewCallBackListener;
    }
}
