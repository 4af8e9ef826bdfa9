// Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2.x), written from the app's
// callers (net/CustomHttpUtils); not the library's code.
package com.lidroid.xutils.exception;

/**
 * Failure handed to RequestCallBack.onFailure: an HTTP status outside 2xx (its code is kept) or an
 * I/O error (code 0).
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    /**
     * The HTTP status code of the reply, or 0 when no reply came.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
