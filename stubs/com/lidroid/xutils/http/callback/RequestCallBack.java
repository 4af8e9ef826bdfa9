// Stand-in for com.lidroid.xutils.http.callback.RequestCallBack (xUtils 2.x), written from the
// app's callers (net/CustomHttpUtils); not the library's code.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callback of an HttpUtils request. Every method runs on the main thread: onStart first, then
 * onLoading while a download is written, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * @param total       length of the whole file in bytes, -1 when the server does not say
     * @param current     bytes of it on disk so far
     * @param isUploading false: only downloads report progress here
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
