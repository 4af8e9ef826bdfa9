// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK), written from the app's
// callers; not the library's code. Part of a plain stand-in of the share/sign-in service.
package com.umeng.socialize.bean;

/**
 * The platforms the app shares to or signs in with.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
