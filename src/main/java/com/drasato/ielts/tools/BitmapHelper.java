package com.drasato.ielts.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类: saves a bitmap as a JPEG file and makes a smaller JPEG copy of a bitmap.
 */
public class BitmapHelper {

    private static final String TAG = "BitmapHelper";

    /**
     * The JPEG quality steps down by 10 until the data is at most this many KB.
     */
    private static final int MAX_SIZE_KB = 100;

    /**
     * 保存图片到本地: writes the bitmap to filePath as a JPEG of quality 100, replacing any file
     * there. A write error is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            L.e(TAG, "saveBitmap failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 质量压缩: re-encodes the bitmap as JPEG, lowering the quality from 100 in steps of 10 until
     * it fits in 100 KB (or quality 10 is reached), and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
