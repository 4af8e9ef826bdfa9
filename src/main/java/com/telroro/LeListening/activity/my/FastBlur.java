package com.telroro.LeListening.activity.my;

import android.graphics.Bitmap;

/**
 * 高斯模糊(近似): blurs a bitmap in Java with three rounds of a box blur across the rows and
 * then down the columns, which comes close to a Gaussian blur. Used for the frosted background
 * behind the home page header.
 */
public class FastBlur {

    private static final int PASSES = 3;

    /**
     * Blurs sentBitmap with the given radius in pixels and returns the result. With
     * canReuseInBitmap the pixels of sentBitmap itself are changed (it must be mutable);
     * otherwise a mutable copy is blurred and sentBitmap is left as it was. A radius below 1
     * leaves the pixels unchanged.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        for (int pass = 0; pass < PASSES; pass++) {
            // 横向
            for (int y = 0; y < h; y++) {
                blurLine(pix, tmp, y * w, 1, w, radius);
            }
            // 纵向
            for (int x = 0; x < w; x++) {
                blurLine(tmp, pix, x, w, h, radius);
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs one row or column: each output pixel is the mean of the 2*radius+1 input pixels
     * around it, with the edge pixel repeated past the ends. The line starts at index start and
     * its pixels are step apart.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int div = radius * 2 + 1;
        int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, length) * step];
            sumA += p >>> 24;
            sumR += (p >> 16) & 0xff;
            sumG += (p >> 8) & 0xff;
            sumB += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            out[start + i * step] = ((sumA / div) << 24) | ((sumR / div) << 16) | ((sumG / div) << 8) | (sumB / div);

            // 窗口右移一个像素: 去掉最左边的，加上新的
            int pOut = in[start + clamp(i - radius, length) * step];
            int pIn = in[start + clamp(i + radius + 1, length) * step];
            sumA += (pIn >>> 24) - (pOut >>> 24);
            sumR += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
            sumG += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
            sumB += (pIn & 0xff) - (pOut & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
