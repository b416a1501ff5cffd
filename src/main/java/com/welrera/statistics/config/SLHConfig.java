/*
 * Lazily created, unsynchronized singleton exposing two flags, logging and debug mode. Both start
 * true and nothing here changes them, so every caller reads true.
 */
package com.welrera.statistics.config;

public class SLHConfig {

    private boolean isOpenLog = true;
    private boolean isDebugMode = true;

    private static SLHConfig instance = null;

    private SLHConfig() {
    }

    public static SLHConfig getInstance(){
        if (instance == null){
            instance = new SLHConfig();
        }
        return instance;
    }

    public boolean isOpenLog() {
        return isOpenLog;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public static final String TAG = "SLHConfig";
}
