/*
 * Shows a web page in a CustomWebView, with the action-bar title taken from the launch extras and
 * then from the page. The static start methods put the URL, an optional title and a download flag
 * into the intent. onCreate reads the URL and title back, and ChromeClient replaces the title
 * whenever the page reports one. onDestroy calls customDestroy on the view after the activity's
 * own teardown.
 */
package com.telroro.LeListening.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.R;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.webview.CustomWebView;

public class WebViewActivity extends BaseCustomActionBarActivity {
    private static final String TAG = "WebViewActivity";
    private CustomWebView mCustomWebView;
    private String mUrl;
    private String title;
    private static final String BUNDLE_URL = "url";
    private static final String TITLE = "title";
    private static final String IS_DOWNLOAD = "is_download";

    /**
     * Puts only the URL, so the bar shows an empty title until the page reports its own.
     */
    public static void actionStartWebViewActivity(Context context, String mUrl) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(BUNDLE_URL, mUrl);
        context.startActivity(intent);
    }

    public static void actionStartWebViewActivity(Context context, String mUrl, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(BUNDLE_URL, mUrl);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Same as the titled start method, with the is_download extra set to true.
     */
    public static void actionStartWebViewWithDownloadActivity(Context context, String mUrl, String title) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(BUNDLE_URL, mUrl);
        intent.putExtra(TITLE, title);
        intent.putExtra(IS_DOWNLOAD, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Sets an empty title with the back icon first, so the bar is set up even when no title
        // extra came with the intent.
        initActionBarMiddleTitle(this, null, "", R.drawable.actionbar_back,
                -1);
        mUrl = getIntent().getStringExtra(BUNDLE_URL);
        mCustomWebView = (CustomWebView) findViewById(R.id.cw_show);
        mCustomWebView.setWebChromeClient(new ChromeClient());
        L.e(TAG, " ++++++++++++++++++++++++  mUrl = " + mUrl);

        title = getIntent().getStringExtra(TITLE);
        // The start methods put this extra, and a later page title still replaces it.
        if (title != null) {
            initActionBarMiddleTitle(this, null, title, R.drawable.actionbar_back,
                    -1);
        }

        // With no URL in the intent, nothing is loaded.
        if (mUrl != null) {
            mCustomWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is handed to customDestroy only after super.onDestroy has run.
        mCustomWebView.customDestroy();
    }



    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            initActionBarMiddleTitle(WebViewActivity.this, null, title, R.drawable.actionbar_back,
                    -1);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The VdsAgent calls bracket the default progress handling.
            VdsAgent.onProgressChangedStart(view, newProgress);
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }
    }
}
