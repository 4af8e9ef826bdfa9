/*
 * Keeps one process-wide, replaceable factory that builds a heartbeat for each Session, defaulting
 * to QuicHeartbeat, plus a deprecated receiver that only forwards broadcasts to VdsAgent.
 */
package anet.channel.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anet.channel.Session;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 心跳管理类，提供获取和设置{@link IHeartbeatFactory}实例的接口。
 */
public class HeartbeatManager {
    /**
     * Volatile, so a factory set on one thread is seen by later reads on others.
     */
    private static volatile IHeartbeatFactory heartbeatFactory = new IHeartbeatFactory() {

        @Override
        public IBaseHeartbeat getHeartbeat(Session session) {
            // Each call creates a new heartbeat, so sessions never share one.
            return new QuicHeartbeat(session);
        }

    };

    public static IHeartbeatFactory getHeartbeatFactory() {
        return heartbeatFactory;
    }

    public static void setHeartbeatFactory(IHeartbeatFactory heartbeatFactory) {
        // Stores the argument as given, so passing null makes the getter return null.
        HeartbeatManager.heartbeatFactory = heartbeatFactory;
    }

    /**
     * 已废弃的广播接收器，收到广播时仅通知VdsAgent。
     */
    @Deprecated
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
        }
    }


}
