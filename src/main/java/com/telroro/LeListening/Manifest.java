/*
 * Declares one constant holding the system permission name for setting alarms.
 */
package com.telroro.LeListening;

public final class Manifest {

    public static final class permission {
        public static final String SET_ALARM = "com.android.alarm.permission.SET_ALARM";
    }
}
