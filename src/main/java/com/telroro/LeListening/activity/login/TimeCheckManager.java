/*
 * Keeps a clock aligned to the server: init records a server timestamp together with the local
 * time at that moment, and getNow adds the local time elapsed since then.
 */
package com.telroro.LeListening.activity.login;

public class TimeCheckManager {
    public static TimeCheckManager instance;

    private long serverTime;
    private long clientTime;

    private TimeCheckManager() {
    }

    public static TimeCheckManager getInstance() {
       if(instance==null){
           instance = new TimeCheckManager();
       }
       return instance;
    }


    public void init(long serverTime) {
        this.serverTime = serverTime;
        clientTime = System.currentTimeMillis();
    }

    public long getNow(){
        // Before init both fields are 0, so this returns System.currentTimeMillis(). After
        // init(1000) at local time 5000, a call at local time 5600 returns 1600.
        return serverTime + (System.currentTimeMillis() - clientTime);
    }

}
