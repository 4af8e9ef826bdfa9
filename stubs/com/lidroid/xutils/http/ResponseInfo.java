// Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils 2.x), written from the app's callers
// (net/CustomHttpUtils); not the library's code.
package com.lidroid.xutils.http;

/**
 * Result handed to RequestCallBack.onSuccess: the reply text for send, the written file for
 * download.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
