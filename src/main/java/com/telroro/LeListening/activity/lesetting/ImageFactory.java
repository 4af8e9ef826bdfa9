package com.telroro.LeListening.activity.lesetting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: reads a picked image file into a Bitmap and writes it back out as a JPEG no larger
 * than a given size in KB, for the feedback image upload.
 */
public class ImageFactory {

    /**
     * Decodes the image file at imgPath. Returns null when the file can't be decoded.
     */
    public static Bitmap getBitmap(String imgPath) {
        return BitmapFactory.decodeFile(imgPath);
    }

    /**
     * 压缩图片并保存到 outPath: starts at JPEG quality 100 and lowers it by 10 until the data is
     * at most maxSize KB (or quality reaches 10), then writes the bytes to outPath.
     */
    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        while (os.toByteArray().length / 1024 > maxSize && options > 10) {
            os.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
