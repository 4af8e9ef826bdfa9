package com.drasato.ielts.tools;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素), rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
