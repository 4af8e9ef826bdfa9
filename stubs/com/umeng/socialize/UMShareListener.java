// Stand-in for com.umeng.socialize.UMShareListener (Umeng share SDK), written from the app's
// callers (CustomUmengView, ShareUtil); not the library's code. Part of a plain stand-in of the
// share/sign-in service.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Result of ShareAction.share, on the main thread.
 */
public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
