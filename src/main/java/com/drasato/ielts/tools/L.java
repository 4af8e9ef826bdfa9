package com.drasato.ielts.tools;

import android.util.Log;

/**
 * 日志工具类: a thin wrapper over android.util.Log. The one-argument forms log under TAG.
 * A null message is logged as "null" instead of making Log throw.
 */
public class L {

    private static final String TAG = "ielts";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
