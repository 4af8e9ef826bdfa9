/*
 * Reacts to each broadcast it receives by logging it and asking ConnectivityManager for the mobile
 * and Wi-Fi network info.
 */
package com.telroro.LeListening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetStateChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Hands the broadcast to the VdsAgent hook before any other work.
		VdsAgent.onBroadcastReceiver(this, context, intent);
		Log.e("ocean", " ++++++++++++++++  NetStateChangeReceiver  onReceive ------- ");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network infos are queried but not used
		cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

}
