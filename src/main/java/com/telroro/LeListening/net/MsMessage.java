package com.telroro.LeListening.net;

/**
 * 网络请求结果: one reply handed to the JsonCallBack of CustomHttpUtils and to onRequestSuccess /
 * onRequestFail of the BaseNet* screens. status, info and result are the fields of the reply's
 * {status, info, result} envelope, httpData is the whole body as it came.
 */
public class MsMessage {

    /**
     * 0 means failure (also set for network errors), any other value comes from the server.
     */
    private int status;

    private String info;

    /**
     * The envelope's "result" value; CustomHttpUtils and the BaseNet* caches store it as a String.
     */
    private Object result;

    private String httpData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getHttpData() {
        return httpData;
    }

    public void setHttpData(String httpData) {
        this.httpData = httpData;
    }
}
