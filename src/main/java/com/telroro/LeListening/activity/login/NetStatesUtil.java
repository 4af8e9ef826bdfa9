package com.telroro.LeListening.activity.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telroro.LeListening.net.NetStaues;
import com.telroro.LeListening.net.NetStauesUntil;

/**
 * 网络状态 for the login package: hands on to net.NetStauesUntil and gives its answer as the twin
 * enum NetStates (same constants, matched by name).
 */
public class NetStatesUtil {

    public static NetStates getNetStaues() {
        NetStaues staues = NetStauesUntil.getNetStaues();
        return NetStates.valueOf(staues.name());
    }

    /**
     * 是否在用移动网络 (流量): the active network is a mobile one.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
