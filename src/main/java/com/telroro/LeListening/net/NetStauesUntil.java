/*
 * Classifies the device's current connection as a NetStaues value. It reads the active NetworkInfo
 * from ConnectivityManager through the application context. If there is no active network or it is
 * unavailable, the result is NO_CONNECT. Otherwise getNetType produces an int code, and the switch
 * maps that code to a constant.
 */
package com.telroro.LeListening.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telroro.LeListening.IELTSApplication;

public class NetStauesUntil {
	
	/**
     * WIFI连接
     */
    public final static int WIFI = 2;
    /**
     * 2G/3G连接
     */
    public final static int GG = 0;
    /**
     * These codes match the getStaues() values of G2 (0), G3 (1) and WIFI (2), although the switch
     * maps them by case label rather than through getStaues.
     */
    public final static int GGG = 1;
	
	 /**
     * 根据NetworkInfo判断联网类型，目前为WIFI，GPRS类型
     * @param info
     * @return
     */
    private static int getNetType(NetworkInfo info){
        // Only GPRS, EDGE and CDMA mobile subtypes count as GG, and every other mobile subtype is
        // GGG. A connection type that is neither Wi-Fi nor mobile returns -1, which the switch
        // maps to OTHER.
        if(info.getType() == ConnectivityManager.TYPE_WIFI){
            return WIFI;
        }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
            if(info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA){
                
                return  GG;
            }else{
                return  GGG;
            }
        }
        return -1;
    }
	
    private static NetworkInfo getActiveNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnMgr == null) {
			return null;
		}

		return mConnMgr.getActiveNetworkInfo();
	}
    /**
     * The context is always the application's, so a null context is returned only if
     * getApplicationContext itself returns null.
     */
    public static NetStaues getNetStaues(){
    	Context context = IELTSApplication.getInstance().getApplicationContext();
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isAvailable()) {
			return NetStaues.NO_CONNECT;
		}
		int netType = getNetType(info);
		switch (netType) {
		case GG:
			//GG
			return NetStaues.G2;
		case GGG:
			//GGG
			return NetStaues.G3;
		case WIFI:
			//WIFI
			return NetStaues.WIFI;

		default:
			return NetStaues.OTHER;
		}
    }
}
