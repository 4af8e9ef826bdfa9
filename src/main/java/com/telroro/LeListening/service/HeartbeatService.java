/*
 * Runs a background service that reports the user's accumulated listening time to the server every
 * two minutes, while this app's activity is on top of the running task. onCreate builds the HTTP
 * helper and starts a thread that loops forever in heartbeat, which checks isRunningForeground and
 * calls sendHeartbeat. sendHeartbeat reads and clears the stored listen time in IELTSPreferences,
 * converts it to seconds, and sends it along with the current uid and timestamp.
 */
package com.telroro.LeListening.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.telroro.LeListening.IELTSPreferences;
import com.telroro.LeListening.activity.base.BaseService;
import com.telroro.LeListening.net.CustomHttpUtils;
import com.telroro.LeListening.net.MsMessage;
import com.telroro.LeListening.net.NetCommon;
import com.drasato.ielts.tools.L;

import java.util.List;

public class HeartbeatService extends BaseService {

    private static final String TAG = HeartbeatService.class.getSimpleName();

    /**
     * Created in onCreate before the heartbeat thread starts, so the loop sees it already set.
     */
    public CustomHttpUtils mCustomHttpUtils;

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  HeartbeatService  onCreate --- ");
        mCustomHttpUtils = new CustomHttpUtils();
        Thread heartbeatThread = new Thread() {
            @Override
            public void run() {
                heartbeat();
            }

        };
        heartbeatThread.start();
    }

    /**
     * Any exception, including an interrupt during sleep, is caught inside the loop, so the thread
     * never leaves it; 120000 ms gives two minutes between checks.
     */
    protected void heartbeat() {
        while (true) {
            try {
                if (isRunningForeground(getApplicationContext())) {
                    L.e(TAG, " +++++++++++++++++++++++++++++++++  isRunningForeground --- ");
                    sendHeartbeat();
                } else {
                    L.e(TAG, " +++++++++++++++++++++++++++++++++  isBackground  --- ");
                }
                Thread.sleep(120000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendHeartbeat() {
        // With no logged-in uid, nothing is read or cleared, so listen time keeps accumulating
        // until a uid exists.
        if (TextUtils.isEmpty(IELTSPreferences.getInstance().getmCurrUid())) {
            return;
        }
        final int mUploadListenTime = IELTSPreferences.getInstance().getmListenTime();
        // Because the value is cleared right after it is read, each request carries only the time
        // since the previous heartbeat, and a failed request does not restore it.
        IELTSPreferences.getInstance().clearListenTime();
        L.e(TAG, " ++++++++++++++++++++++++++  mUploadListenTime = " + mUploadListenTime);

        // Integer division converts to seconds, so 95500 ms gives 95; the leftover 500 ms is lost
        // because the stored value was already cleared.
        int mSecondUploadListenTime = mUploadListenTime / 1000;
        L.e(TAG, " ++++++++++++++++++++++++++  mSecondUploadListenTime = " + mSecondUploadListenTime);

        // Read after clearing and only logged.
        int mChangeListenTime = IELTSPreferences.getInstance().getmListenTime();
        L.e(TAG, " ++++++++++++++++++++++++++  mChangeListenTime = " + mChangeListenTime);

        String url = NetCommon.getHeartBeatUrl(IELTSPreferences.getInstance().getmCurrUid(), System.currentTimeMillis() + "", mSecondUploadListenTime + "");
        L.e(TAG, " +++++++++++++++++++++++++++++++++  url  = " + url);
        if (null != mCustomHttpUtils) {
            mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                }

                @Override
                public void onEnd() {

                }
            });
        }

    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested, and an empty list counts as background.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo currentRunningTaskInfo = null;
        if (!runningTaskInfos.isEmpty())
            currentRunningTaskInfo = runningTaskInfos.get(0);
        else return false;

        ComponentName componentInfo = currentRunningTaskInfo.topActivity;
        if (!TextUtils.isEmpty(componentInfo.getPackageName()) && componentInfo.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // With START_NOT_STICKY, the system does not recreate the service after killing it until
        // it is started again.
        return Service.START_NOT_STICKY;
    }
}
