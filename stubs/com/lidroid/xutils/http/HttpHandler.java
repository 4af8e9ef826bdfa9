// Stand-in for com.lidroid.xutils.http.HttpHandler (xUtils 2.x), written from the app's callers
// (net/CustomHttpUtils, ListenTopActivity, CollectionListenFragment); not the library's code.
package com.lidroid.xutils.http;

import okhttp3.Call;

/**
 * Handle of one HttpUtils request. cancel() stops it: the okhttp call is cancelled and none of
 * its callbacks runs afterwards.
 */
public class HttpHandler<T> {

    private volatile boolean mCancelled;
    private volatile Call mCall;

    public void cancel() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Set by HttpUtils with the okhttp call it runs for this handler. A handler cancelled before
     * the call existed cancels it at once.
     */
    public void setCall(Call call) {
        mCall = call;
        if (mCancelled) {
            call.cancel();
        }
    }
}
