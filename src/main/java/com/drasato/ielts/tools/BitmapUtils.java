/*
 * Loads bitmaps: decodeResource decodes a drawable resource by id through the context's resources,
 * and getLoacalBitmap opens a file path as a stream and decodes it.
 */
package com.drasato.ielts.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Bitmap loading from resources and local files.
 */
public class BitmapUtils {

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 加载本地图片, e.g. "/sdcard/a/head.png". Null when the file is missing or not an image.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            // A missing or unopenable path throws FileNotFoundException here, which is caught
            // below and gives null.
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // fis stays null when opening failed, so only an opened stream is closed, after
            // decoding has finished.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
