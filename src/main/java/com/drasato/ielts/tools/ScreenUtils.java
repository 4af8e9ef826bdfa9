package com.drasato.ielts.tools;

import android.content.Context;

/**
 * 屏幕工具类: screen size in pixels, from the display metrics of the context.
 */
public class ScreenUtils {

    private static ScreenUtils mInstance;

    private Context mContext;

    private ScreenUtils(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * One instance for the app; it keeps the application context of the first caller.
     */
    public static ScreenUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenUtils(context);
        }
        return mInstance;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
