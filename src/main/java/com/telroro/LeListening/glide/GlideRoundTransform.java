/*
 * Glide bitmap transformation that first centre-crops the source to outWidth x outHeight, reusing
 * a pooled bitmap where it can. It then paints the cropped bitmap as a rounded rectangle onto a
 * second pooled or new ARGB_8888 bitmap. The corner radius is turned from dp into pixels once, in
 * the constructor. getId puts that radius into the cache key.
 */
package com.telroro.LeListening.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角图片: scales and crops the image to fill the target size (centerCrop), then rounds
 * its four corners with the radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private float radius;

    /**
     * @param dp 圆角半径 (dp)
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // The radius uses the system display density, not the context's; for example, density 3
        // and dp 4 give a radius of 12 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pooled bitmap has the target size; its config falls back to ARGB_8888 when the
        // source reports none.
        Bitmap recycled = pool.get(outWidth, outHeight, toTransform.getConfig() != null
                ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // When centerCrop returned some bitmap other than the pooled one, that pooled bitmap is
        // handed back to the pool, or recycled if the pool refuses it.
        if (recycled != null && recycled != cropped && !pool.put(recycled)) {
            recycled.recycle();
        }
        return roundCrop(pool, cropped);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded radius keeps results with different corners apart in the cache; a radius of
        // 12 px gives the class name followed by "12".
        return getClass().getName() + Math.round(radius);
    }
}
