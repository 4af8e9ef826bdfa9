/*
 * Keeps one process-wide instance that holds the screen size and a user-agent string built on
 * first use. The first getHttpAgent call builds the agent from the stored width and height, so the
 * real size must be set before then. Otherwise the 1x1 defaults stay in the agent until
 * buildUserAgent runs again. getGent builds a separate bracketed string from a user id, the
 * channel id from ChannelType and a fixed resolution.
 */
package com.telroro.LeListening.activity.login;

import com.telroro.LeListening.IELTSApplication;
import com.drasato.ielts.tools.L;

public class GlobalVariable {
    private int screenWidth = 1;
    private int screenHeight = 1;
    /**
     * Empty means the agent is not built yet. buildUserAgent always stores a non-empty value
     * starting with "leci|", so later setScreenWidth or setScreenHeight calls do not change the
     * agent.
     */
    private String httpAgent = "";

    public static GlobalVariable getInstance() {
        return SingletonHolder.instance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getHttpAgent() {
        L.e("-----httpAgent------" + httpAgent);
        if (httpAgent.equals("")) {
            // Building here uses the stored screen width and height.
            buildUserAgent(screenWidth, screenHeight);
        }
        return httpAgent;
    }

    /**
     * 用户代理字段user-agent
     * 示例 leci|版本|Android|系统版本|语言|机型|宽x高|IMEI
     */
    public void buildUserAgent(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        String version = VersionConfig.getInstance().getInnerVersion();
        String androidVersion = AppUntil.getPhoneRELEASE();
        String lang = Condefine.currentLangen.getName(); //语言 简体 or 繁体
        String phoneModel = AppUntil.getPhoneModel();
        String wh = String.valueOf(width) + "x" + String.valueOf(height);//手机分辨率
        String imei = Common.getIMEI(IELTSApplication.getInstance());
        // For a 1080x1920 screen the size field reads "1080x1920", width first, between the phone
        // model and the IMEI.
        String agent = "leci|" + version + "|Android" + "|" + androidVersion + "|" + lang + "|" + phoneModel + "|" + wh + "|" + imei;
        L.e("result " + agent);
        httpAgent = agent;
    }

    public String getGent(String userUid) {
        String phone = AppUntil.getPhoneModel();
        //安卓系统版本
        String version = AppUntil.getPhoneRELEASE();
        //分辨率
        String ps = String.valueOf(1920) + "x" + String.valueOf(1080);
        //渠道
        int cha = ChannelType.getTypeByYouMeng().getChannelid();
        // For uid "42" on the Official channel this yields
        // "[42;model;Android;release;1920x1080;10001;zh_CN]", with model and release taken from
        // AppUntil.
        String gsg = "["
                + userUid + ";"
                + phone + ";"
                + "Android" + ";"
                + version + ";"
                + ps + ";"
                + cha + ";" + "zh_CN"
                + "]";
        return gsg;

    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates the
     * single instance lazily and only once.
     */
    static class SingletonHolder {
        static GlobalVariable instance = new GlobalVariable();
    }
}
