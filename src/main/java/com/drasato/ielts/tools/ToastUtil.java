package com.drasato.ielts.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain system toasts. CustomToast beside it shows the app's own toast layout with an icon.
 */
public class ToastUtil {

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
