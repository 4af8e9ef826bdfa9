/*
 * Fetches the client config once per call and passes its serverTimestamp field to
 * TimeCheckManager. That aligns the clock that RequestSignUtils uses for the signed hour and the
 * app-time header. The failure and end callbacks do nothing, so a failed request leaves the
 * previous time alignment as it was.
 */
package com.telroro.LeListening.activity.login;

import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigController {
    /**
     * Lazy-holder idiom: the nested class, and so the single instance, is created on the first
     * getInstance call, and class loading makes that creation thread-safe.
     */
    public static NetConfigController getInstance(){
        return NetConfigController.SingleClearCach.instance;
    }
    static class SingleClearCach{
        static NetConfigController instance = new NetConfigController();
    }
    public void getSystemConfiger() {
        // The full URL carries the namespace query, while orgUrl is passed separately as the path
        // alone, with no host or query.
        String url = RequestSignUtils.HOST + RequestSignUtils.V1 + RequestSignUtils.Config + "?namespace=android_leci_v1";
        String orgUrl = RequestSignUtils.V1 + RequestSignUtils.Config;
            CustomHttpUtils customHttpUtils = new CustomHttpUtils();
            customHttpUtils.getRequest(url, orgUrl, null, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage obj) {
                    String configrData = obj.getHttpData();
                    try {
                        JSONObject json = new JSONObject(configrData);
                        Long serverTimestamp = json.getLong("serverTimestamp");
                        // Stores the server time together with the current local time; later
                        // getNow calls add the local time elapsed since this point.
                        TimeCheckManager.getInstance().init(serverTimestamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(MsMessage msg) {
                }

                @Override
                public void onEnd() {

                }
            });
    }
}
