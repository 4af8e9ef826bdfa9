// Stand-in for com.lidroid.xutils.http.client.HttpRequest (xUtils 2.x), written from the app's
// callers (net/CustomHttpUtils); not the library's code.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods HttpUtils.send takes. The callers only name HttpMethod.GET and POST.
 */
public class HttpRequest {

    /**
     * Request method of an HttpUtils.send call.
     */
    public enum HttpMethod {
        GET, POST
    }
}
