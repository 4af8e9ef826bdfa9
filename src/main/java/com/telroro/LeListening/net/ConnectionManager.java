package com.telroro.LeListening.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telroro.LeListening.IELTSApplication;

/**
 * 网络连接判断: asks the system ConnectivityManager, through the application context, whether a
 * network can be used right now.
 */
public class ConnectionManager {

    private static ConnectionManager mConnectionManager;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        if (mConnectionManager == null) {
            mConnectionManager = new ConnectionManager();
        }
        return mConnectionManager;
    }

    private NetworkInfo getActiveNetworkInfo() {
        Context context = IELTSApplication.getInstance().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * True when there is an active network that is available (the same test as
     * NetStauesUntil.getNetStaues, which reports NO_CONNECT otherwise).
     */
    public boolean isNetWorkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Newer, stricter check: the active network must be connected, not only available.
     */
    public boolean isNetWorkAvailableNew() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
