package com.custom.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.custom.umeng.view.CustomUmengView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Describe umeng分享管理类
 */
public class UmengManager {

    private static final String TAG = "UmengManager";

    public static UmengManager mUmengManager;
    /**
     * AppKey
     */
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * AppSecret
     */
    public static final String APP_SECRET = "YOUR_UMENG_APP_SECRET";
    /**
     * 微信 appid appsecret
     */
    public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * QQ 开放平台申请的appid  appkey
     */
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    /**
     * 新浪微博 appid appkey
     */
    public static final String SINA_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_SECRET = "YOUR_SINA_APP_SECRET";
    /**
     * Weibo sends the OAuth result to this address, so it has to match the callback registered for
     * SINA_KEY.
     */
    public static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static UmengManager getInstance() {
        if (mUmengManager == null) {
            mUmengManager = new UmengManager();
        }
        return mUmengManager;
    }

    /**
     * Registers the WeChat, QQ and Weibo keys with PlatformConfig, so call it before any share or
     * login made through this class.
     */
    public void initialize() {
        // 微信：appid, appsecret
        PlatformConfig.setWeixin(WECHAT_ID, WECHAT_SECRET);
        // QQ：appid appkey
        PlatformConfig.setQQZone(QQ_ID, QQ_KEY);
        // 新浪微博：key value  redirectUrl
        PlatformConfig.setSinaWeibo(SINA_KEY, SINA_SECRET, SINA_REDIRECT_URL);
    }



    /**
     * 友盟分享
     *
     * @param ac
     * @param title
     * @param content
     * @param bitmap
     * @param url
     * @param shareType
     * @param listener
     */
    public void shareByUmeng(Activity ac, String title, String content,
                             Bitmap bitmap, String url, String shareType, OnUmengListener listener) {

        // Only opens the bottom share sheet; nothing is sent until the user taps a platform in it.
        CustomUmengView view = new CustomUmengView(ac, false);
        view.setCustomShareInfo(title, content, bitmap, url, listener);
        view.show();
    }

    /**
     * 友盟分享
     *
     * @param ac
     * @param title
     * @param content
     * @param imageUrl
     * @param imageId
     * @param url
     * @param shareType
     * @param listener
     */
    public void shareByUmeng(Activity ac, String title, String content,
                             String imageUrl, int imageId, String url, String shareType, OnUmengListener listener) {

        // Same flow as the Bitmap overload, but the image is given as a URL or a drawable resource
        // id.
        CustomUmengView view = new CustomUmengView(ac, false);
        view.setCustomShareInfo(title, content, imageUrl, imageId, url, listener);
        view.show();
    }

    /**
     * 友盟登录
     *
     * @param ac
     * @param platform
     * @param listener
     */
    public void loginByUmeng(Activity ac, SHARE_MEDIA platform, UMAuthListener listener) {

        // Starts OAuth for the platform; the result arrives later on listener, not as a return
        // value.
        UMShareAPI.get(ac).doOauthVerify(ac, platform, listener);
    }

    /**
     * 判断qq是否安装
     *
     * @param ac
     * @return
     */
    public boolean isQQInstall(Activity ac) {

        // Asks the share SDK whether the QQ client app is present on this device.
        return UMShareAPI.get(ac).isInstall(ac, SHARE_MEDIA.QQ);
    }

    /**
     * 判断微信是否安装
     *
     * @param ac
     * @return
     */
    public boolean isWechatInstall(Activity ac) {

        return UMShareAPI.get(ac).isInstall(ac, SHARE_MEDIA.WEIXIN);
    }


}
