// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK), written from the app's
// callers (CustomUmengView, ShareUtil); not the library's code. Part of a plain stand-in of the
// share service.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Image of a share: a URL, a file or a bitmap.
 */
public class UMImage {

    private final Object mSource;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }
}
