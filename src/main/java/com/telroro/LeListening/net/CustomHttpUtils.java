/*
 * Sends HTTP requests through xUtils' HttpUtils and hands each outcome to a JsonCallBack as an
 * MsMessage, and downloads files through either xUtils or OkHttp, reporting to a JsonFileCallBack.
 * Every request method builds its MsMessage inside the library callback and then calls onSuccess
 * or onFail, with onEnd called from a finally block. The plain getRequest and postRequest parse
 * the body as JSON with "status", "info" and "result" keys. The signed variants add Authorization
 * and signature headers and pass the raw body on unparsed. The OkHttp client exists only when the
 * instance is built with true, and download() relies on it.
 */
package com.telroro.LeListening.net;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telroro.LeListening.IELTSApplication;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.login.PreLoginActivity;
import com.telroro.LeListening.activity.login.RequestSignUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drasato.ielts.tools.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the HttpUtils class.
 */
public class CustomHttpUtils {
    private static final String TAG = CustomHttpUtils.class.getSimpleName();
    /**
     * Both constructors replace this default instance with one built with the connection timeout,
     * so this initial object is never used to send a request.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private OkHttpClient okHttpClient;
    /**
     * 1000 * 20 gives 20,000 milliseconds, which is passed to the HttpUtils constructor.
     */
    private static final int CONN_TIMEOUT = 1000 * 20;

    public CustomHttpUtils() {
        httpUtils = new HttpUtils(CONN_TIMEOUT);
        // Cached GET responses expire after 5 * 1000 = 5,000 ms, and at most six requests run at
        // once on the library's pool.
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000L);
        httpUtils.configRequestThreadPoolSize(6);
    }

    /**
     * Passing true also creates the OkHttp client. An instance built with false, or with the
     * no-argument constructor, leaves okHttpClient null, so download() would throw a
     * NullPointerException on it; cancleCurrOkHttpClientCall() checks for null and returns.
     */
    public CustomHttpUtils(boolean b) {
        httpUtils = new HttpUtils(CONN_TIMEOUT);
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000L);
        httpUtils.configRequestThreadPoolSize(6);
        if (b) {
            okHttpClient = new OkHttpClient();
        }
    }

    public void getRequest(String url, JsonCallBack jsonCallBack) {
        L.i("url--", url);
        ConnectionManager.getInstance().isNetWorkAvailable();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                // Every transport failure is reported as status 0 with the fixed network-error
                // text. The library's msg is not copied into the message.
                try {
                    L.i("ocean", " +++++ exception.getExceptionCode() = " + exception.getExceptionCode());
                    L.i("ocean", "httpDataFaile----" + msg);
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    jsonCallBack.onFail(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    jsonCallBack.onEnd();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MsMessage message = new MsMessage();
                    String httpData = responseInfo.result;
                    L.i("httpData---", httpData);
                    // A body that is not JSON, or that lacks any of the three keys, throws
                    // JSONException and ends in the catch below. For example,
                    // {"status":1,"info":"ok","result":"[]"} reaches onSuccess with status 1,
                    // while {"status":0,...} reaches onFail.
                    JSONObject jsonobj = new JSONObject(httpData);
                    int status = jsonobj.getInt("status");
                    String info = jsonobj.getString("info");
                    String result = jsonobj.getString("result");
                    message.setStatus(status);
                    message.setInfo(info);
                    message.setResult(result);
                    message.setHttpData(httpData);
                    // For status 201 or 202 the app logs out and opens the login screen, and
                    // neither onSuccess nor onFail is called. The caller sees only onEnd from the
                    // finally block.
                    if (status == 201 || status == 202) {
                        //另一个设备修改密码返回数据,请重新登录
                        IELTSApplication.getInstance().logout();
                        Toast.makeText(IELTSApplication.getInstance().getmContext(), "您已经在其他手机上修改密码,请重新登录 !", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent();
                        intent2.setClass(IELTSApplication.getInstance().getmContext(), PreLoginActivity.class);
                        // The context is taken from the application singleton rather than from a
                        // screen, and Android requires this flag to start an activity from a
                        // non-activity context.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IELTSApplication.getInstance().getmContext().startActivity(intent2);
                    } else if (status == 0) {
                        jsonCallBack.onFail(message);
                    } else {
                        jsonCallBack.onSuccess(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    message.setHttpData(responseInfo.result);
                    jsonCallBack.onFail(message);
                } finally {
                    jsonCallBack.onEnd();
                }
            }

        });

    }

    /**
     * This signed GET builds its headers from the caller's map and appUrl via sign2Header, and
     * adds the stored ticket as Authorization when one exists. The response is not parsed and the
     * 201/202 logout check is not applied, so the caller must read the status from httpData
     * itself.
     */
    public void getRequest(String url, String appUrl, HashMap<String, String> headers, JsonCallBack jsonCallBack) {
        ConnectionManager.getInstance().isNetWorkAvailable();
        HashMap<String, String> header2 = RequestSignUtils.sign2Header(headers, appUrl);
        RequestParams param = new RequestParams();
        String authoriztion = IELTSPreferences.getInstance().getTicket();
        if (!TextUtils.isEmpty(authoriztion)) {
            param.setHeader("Authorization", authoriztion);
        }
        L.i("headers----", header2.toString());
        L.i("url----", url);
        L.i("lastUrl----", appUrl);
        // The signed headers are applied after Authorization, one setHeader call per map entry.
        for (Map.Entry<String, String> entry : header2.entrySet()) {
            param.setHeader(entry.getKey(), entry.getValue());
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                try {
                    L.i("ocean", " +++++ exception.getExceptionCode() = " + exception.getExceptionCode());
                    L.i("ocean", "httpDataFaile----" + msg);
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    jsonCallBack.onFail(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    jsonCallBack.onEnd();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any exception here, including one thrown by the caller's onSuccess, is printed
                // and swallowed. onFail is not called, but onEnd still runs.
                try {
                    MsMessage message = new MsMessage();
                    String httpData = responseInfo.result;
                    L.i("httpData----", httpData);
                    message.setHttpData(httpData);
                    jsonCallBack.onSuccess(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("eeeee", e.getMessage());
                } finally {
                    jsonCallBack.onEnd();
                }

            }
        });
    }

    /**
     * This is the only request method that stops when no network is reported. In that case it
     * calls onFail and then onEnd synchronously on the calling thread, and nothing is sent.
     */
    public void postRequestLci(String url, String appUrl, HashMap<String, String> headers, RequestParams params, JsonCallBack jsonCallBack) {
        if (!ConnectionManager.getInstance().isNetWorkAvailable()) {
            MsMessage message = new MsMessage();
            message.setStatus(0);
            message.setInfo("网络异常");
            jsonCallBack.onFail(message);
            jsonCallBack.onEnd();
            return;
        }
        HashMap<String, String> header2 = RequestSignUtils.sign2Header(headers, appUrl);
        String authoriztion = IELTSPreferences.getInstance().getTicket();
        if (!TextUtils.isEmpty(authoriztion)) {
            // The headers are set on the caller's RequestParams object itself, so reusing that
            // object for another request carries these headers along.
            params.setHeader("Authorization", authoriztion);
        }
        L.i("headers----", header2.toString());
        L.i("url----", url);
        L.i("lastUrl----", appUrl);
        for (Map.Entry<String, String> entry : header2.entrySet()) {
            params.setHeader(entry.getKey(), entry.getValue());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                try {
                    MsMessage message = new MsMessage();
                    L.i("ocean", " +++++ exception.getExceptionCode() = " + exception.getExceptionCode());
                    L.i("ocean", "httpDataFaile----" + msg);
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    jsonCallBack.onFail(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    jsonCallBack.onEnd();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MsMessage message = new MsMessage();
                    String httpData = responseInfo.result;
                    L.i("ocean", "httpData----" + httpData);
                    message.setHttpData(httpData);
                    jsonCallBack.onSuccess(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("eeeee", e.getMessage());
                } finally {
                    jsonCallBack.onEnd();
                }
            }

        });
    }

    /**
     * This parses the body the same way as the first getRequest but skips the 201/202 logout
     * branch, so a 201 status reaches onSuccess.
     */
    public void postRequest(String url, RequestParams params, JsonCallBack jsonCallBack) {
        L.i("url---", url);
        ConnectionManager.getInstance().isNetWorkAvailable();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                try {
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    jsonCallBack.onFail(message);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    jsonCallBack.onEnd();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    MsMessage message = new MsMessage();
                    String httpData = responseInfo.result;
                    L.i("httpData---", httpData);
                    JSONObject jsonobj = new JSONObject(httpData);
                    int status = jsonobj.getInt("status");
                    String info = jsonobj.getString("info");
                    String result = jsonobj.getString("result");
                    message.setStatus(status);
                    message.setInfo(info);
                    message.setResult(result);
                    message.setHttpData(httpData);
                    if (status == 0) {
                        jsonCallBack.onFail(message);
                    } else {
                        jsonCallBack.onSuccess(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    message.setInfo("网络异常");
                    message.setHttpData(responseInfo.result);
                    jsonCallBack.onFail(message);
                } finally {
                    jsonCallBack.onEnd();
                }
            }

        });
    }

    /**
     * In xUtils' download signature the two booleans are auto-resume (true) and auto-rename
     * (false). The returned handler lets the caller cancel the transfer. The callback may be null,
     * so every use of it is guarded, and its onStart is never called by this method.
     */
    public HttpHandler<File> downloadFile(String url, String target, final JsonFileCallBack jsonFileCallBack) {
        return httpUtils.download(url, target, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (jsonFileCallBack != null) {
                    jsonFileCallBack.onLoading(total, current, isUploading);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                try {
                    MsMessage message = new MsMessage();
                    message.setStatus(0);
                    // The library's message is passed through when it is non-empty; otherwise the
                    // fixed network-error text is used.
                    if (TextUtils.isEmpty(msg)) {
                        message.setInfo("网络异常");
                    } else {
                        message.setInfo(msg);
                    }
                    if (jsonFileCallBack != null) {
                        jsonFileCallBack.onFail(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (jsonFileCallBack != null) {
                        jsonFileCallBack.onEnd();
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                L.e(TAG, "  +++++++++++++++++++++++  " + arg0);
                if (jsonFileCallBack != null) {
                    // Success passes a null message, so implementations of onSuccess must not
                    // dereference it on this path.
                    jsonFileCallBack.onSuccess(null);
                }
                if (jsonFileCallBack != null) {
                    jsonFileCallBack.onEnd();
                }
            }

        });
    }

    public void download(String url, final String destFileName,
                         final CustomHttpUtils.JsonFileCallBack listener) {

        // onStart runs synchronously on the calling thread before the request is queued. All later
        // callbacks run on OkHttp's worker thread, not the main thread.
        listener.onStart();

        final Request request = new Request.Builder().url(url).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the exception text goes into httpData rather than info, and status is
                // never set.
                MsMessage message = new MsMessage();
                message.setHttpData(e.getMessage());
                listener.onFail(message);
                listener.onEnd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;

                try {
                    // A non-2xx response closes its body and throws, so the catch below reports
                    // text such as "HTTP 404" through onFail.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length, so listeners can
                    // receive a total of -1.
                    long total = response.body().contentLength();
                    File file = new File(destFileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // The file is overwritten from the start. Progress is reported after each
                    // chunk of up to 2,048 bytes as a running total; for example, a 5,000-byte
                    // body could report 2048, 4096 and then 5000. The uploading flag is always
                    // true here.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        listener.onLoading(total, sum, true);
                    }
                    fos.flush();


                    MsMessage message = new MsMessage();
                    message.setHttpData("下载成功");
                    listener.onSuccess(message);
                } catch (Exception e) {
                    MsMessage message = new MsMessage();
                    message.setHttpData(e.getMessage());
                    listener.onFail(message);

                } finally {
                    // onEnd runs on every path, success or failure, before the streams are closed.
                    // Exceptions thrown while closing are ignored.
                    listener.onEnd();
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * Only calls still waiting in the dispatcher's queue are cancelled. Calls that are already
     * running continue.
     */
    public void cancleCurrOkHttpClientCall() {
        if (okHttpClient == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    /**
     * Each request method calls at most one of onSuccess or onFail, then onEnd. In the 201/202
     * branch only onEnd is called.
     */
    public interface JsonCallBack {
        void onSuccess(MsMessage message);

        void onFail(MsMessage message);

        void onEnd();
    }


    /**
     * onLoading receives the total and current byte counts. download() calls onStart, while
     * downloadFile() never does.
     */
    public interface JsonFileCallBack {
        void onSuccess(MsMessage message);

        void onFail(MsMessage message);

        void onEnd();

        void onLoading(long total, long current, boolean uploading);

        void onStart();

    }
}
