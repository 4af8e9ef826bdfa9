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
}
