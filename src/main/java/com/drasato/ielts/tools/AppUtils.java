package com.drasato.ielts.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App information read from the package manager.
 */
public class AppUtils {

    /**
     * 获取当前版本名称 (versionName of the manifest, e.g. "1.0"); "" if the package cannot be read.
     */
    public static String getAppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
