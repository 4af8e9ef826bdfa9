package com.telroro.LeListening.activity.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Returns no binder, so it can only be started, never bound.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Wakes a player's worker thread, which leaves its loops once the service has cleared its
     * flags, and waits until it has ended, so that the player can be released after it.
     */
    protected static void endWorker(Thread worker) {
        if (worker == null) {
            return;
        }
        synchronized (worker) {
            worker.notify();
        }
        worker.interrupt();
        try {
            worker.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
