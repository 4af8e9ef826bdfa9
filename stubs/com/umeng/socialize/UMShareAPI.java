// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK), written from the app's callers
// (UmengManager, PreLoginActivity, ThirdBindActivity and the screens forwarding
// onActivityResult); not the library's code.
// A plain stand-in of the share/sign-in service, not a rebuild of it: no platform is reached.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in sign-in service. No platform client is installed here (isInstall is false). An
 * authorisation or a profile asked for completes on the main thread for that platform with a
 * stand-in account whose ids are made from the platform's name, so each platform always gives
 * the same account.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * No platform screen is opened, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, standInAccount(platform));
            }
        });
    }

    private static Map<String, String> standInAccount(SHARE_MEDIA platform) {
        String name = platform.name().toLowerCase(Locale.US);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", name + "_uid");
        data.put("openid", name + "_openid");
        data.put("unionid", name + "_unionid");
        data.put("accessToken", name + "_token");
        data.put("screen_name", platform.name() + "用户");
        // no picture: the app puts its default avatar in place of an empty one
        data.put("profile_image_url", "");
        return data;
    }
}
