// Stand-in for com.lidroid.xutils.HttpUtils (xUtils 2.x), written from the app's callers
// (net/CustomHttpUtils); not the library's code. The HTTP work is handed on to okhttp3.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests and downloads files on a shared pool of background threads through okhttp (its
 * default proxy selection, so the JVM's http(s).proxyHost settings apply) and reports to the
 * RequestCallBack on the main thread. A GET reply text is kept per URL for the expiry set with
 * configCurrentHttpCacheExpiry and given again, without a request, to a GET of the same URL
 * within that time.
 */
public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 1000 * 15;
    private static final int DEFAULT_POOL_SIZE = 3;

    // One client, so every HttpUtils shares its connections; each derives its own timeouts.
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
            DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    static {
        sExecutor.allowCoreThreadTimeOut(true);
    }

    // GET url -> reply text and the time it expires.
    private static final Map<String, Object[]> sHttpCache = new HashMap<String, Object[]>();

    private final OkHttpClient mClient;
    private long mCurrentRequestExpiry;

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    /**
     * @param connTimeout connect, read and write timeout in milliseconds
     */
    public HttpUtils(int connTimeout) {
        mClient = sClient.newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * How long, in milliseconds, GET replies of this HttpUtils are kept. 0 (the start value)
     * keeps none.
     */
    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
        mCurrentRequestExpiry = currRequestExpiry;
    }

    /**
     * Number of requests that run at the same time, for every HttpUtils.
     */
    public void configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (sExecutor) {
            if (threadPoolSize > sExecutor.getMaximumPoolSize()) {
                sExecutor.setMaximumPoolSize(threadPoolSize);
                sExecutor.setCorePoolSize(threadPoolSize);
            } else {
                sExecutor.setCorePoolSize(threadPoolSize);
                sExecutor.setMaximumPoolSize(threadPoolSize);
            }
        }
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /**
     * Sends the request; onSuccess gets the reply text as result. A GET sends only the headers of
     * params, a POST also its body (an empty form when params is null).
     */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final long expiry = method == HttpRequest.HttpMethod.GET ? mCurrentRequestExpiry : 0;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                postStart(mainHandler, handler, callBack);
                try {
                    String result = expiry > 0 ? getCache(url) : null;
                    if (result == null) {
                        Request.Builder builder = new Request.Builder().url(url);
                        if (params != null) {
                            builder.headers(params.getHeaders());
                        }
                        if (method == HttpRequest.HttpMethod.POST) {
                            builder.post(params != null ? params.getRequestBody() : new FormBody.Builder().build());
                        }
                        Call call = mClient.newCall(builder.build());
                        handler.setCall(call);
                        Response response = call.execute();
                        try {
                            if (!response.isSuccessful()) {
                                postFailure(mainHandler, handler, callBack,
                                        new HttpException(response.code(), response.message()), response.message());
                                return;
                            }
                            result = response.body().string();
                        } finally {
                            response.close();
                        }
                        if (expiry > 0) {
                            putCache(url, result, expiry);
                        }
                    }
                    @SuppressWarnings("unchecked")
                    T typed = (T) result;
                    postSuccess(mainHandler, handler, callBack, typed);
                } catch (Exception e) {
                    postFailure(mainHandler, handler, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    /**
     * Downloads url into the file target, reporting progress through onLoading; onSuccess gets
     * the file. With autoResume a file already at target is continued with a Range request when
     * the server answers 206, taken as complete when it answers 416, and written anew when it
     * sends the whole file. autoRename is not done: the file keeps the name given (the app passes
     * false).
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                postStart(mainHandler, handler, callBack);
                File file = new File(target);
                try {
                    long start = autoResume && file.isFile() ? file.length() : 0;
                    Request.Builder builder = new Request.Builder().url(url);
                    if (start > 0) {
                        builder.header("Range", "bytes=" + start + "-");
                    }
                    Call call = mClient.newCall(builder.build());
                    handler.setCall(call);
                    Response response = call.execute();
                    try {
                        if (start > 0 && response.code() == 416) {
                            // nothing left after what is on disk
                            postSuccess(mainHandler, handler, callBack, file);
                            return;
                        }
                        if (!response.isSuccessful()) {
                            postFailure(mainHandler, handler, callBack,
                                    new HttpException(response.code(), response.message()), response.message());
                            return;
                        }
                        boolean append = start > 0 && response.code() == 206;
                        long current = append ? start : 0;
                        ResponseBody body = response.body();
                        long total = body.contentLength() < 0 ? -1 : current + body.contentLength();
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                current += len;
                                postLoading(mainHandler, handler, callBack, total, current);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    postSuccess(mainHandler, handler, callBack, file);
                } catch (Exception e) {
                    postFailure(mainHandler, handler, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
        return handler;
    }

    private static String getCache(String url) {
        synchronized (sHttpCache) {
            Object[] item = sHttpCache.get(url);
            if (item == null) {
                return null;
            }
            if (System.currentTimeMillis() >= (Long) item[1]) {
                sHttpCache.remove(url);
                return null;
            }
            return (String) item[0];
        }
    }

    private static void putCache(String url, String result, long expiry) {
        synchronized (sHttpCache) {
            sHttpCache.put(url, new Object[]{result, System.currentTimeMillis() + expiry});
        }
    }

    private static <T> void postStart(Handler mainHandler, final HttpHandler<T> handler,
                                      final RequestCallBack<T> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onStart();
                }
            }
        });
    }

    private static <T> void postLoading(Handler mainHandler, final HttpHandler<T> handler,
                                        final RequestCallBack<T> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private static <T> void postSuccess(Handler mainHandler, final HttpHandler<T> handler,
                                        final RequestCallBack<T> callBack, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private static <T> void postFailure(Handler mainHandler, final HttpHandler<T> handler,
                                        final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled()) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
