// Stand-in for com.umeng.socialize.UMAuthListener (Umeng share SDK), written from the app's
// callers (PreLoginActivity, ThirdBindActivity); not the library's code. Part of a plain
// stand-in of the share/sign-in service.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of UMShareAPI.doOauthVerify and getPlatformInfo, on the main thread.
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /**
     * @param action 0 for an authorisation, 2 for a profile
     * @param data   the account's keys (uid, openid, unionid, accessToken, screen_name,
     *               profile_image_url)
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
