/*
 * Lazily created singleton that returns the fixed string "1.0.0" for the root, inner and both
 * database versions.
 */
package com.telroro.LeListening.activity.login;

public class VersionConfig {
    private static VersionConfig mInstance;

    public static VersionConfig getInstance() {
        if(mInstance == null){
            mInstance = new VersionConfig();
        }
        return mInstance;
    }

    public String getRootVersion(){
        return "1.0.0";
    }

    public String getInnerVersion(){
        return "1.0.0";
    }

    public String getDectDbVersion(){
        return "1.0.0";
    }

    public String getBaseDbVersion(){
        return "1.0.0";
    }
}
