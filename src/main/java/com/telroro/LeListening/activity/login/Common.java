package com.telroro.LeListening.activity.login;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识: the identifiers of this phone sent with requests (device-id header, user agent).
 */
public class Common {

    /**
     * 设备唯一标识: the phone's ANDROID_ID, "" when it has none.
     */
    public static String getUnique(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 手机IMEI, "" when the system does not give it (no READ_PHONE_STATE, or Android 10 and later,
     * where apps may not read it and the call throws SecurityException).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
