// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share SDK), written from the app's
// callers (com/custom/umeng/UmengManager); not the library's code. Part of a plain stand-in of
// the share/sign-in service, which talks to no platform.
package com.umeng.socialize;

/**
 * Takes the platforms' app keys. The stand-in reaches no platform, so it has no use for them and
 * keeps none.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
