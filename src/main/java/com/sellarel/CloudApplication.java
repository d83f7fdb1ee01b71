package com.sellarel;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * The program's Application. The instance is set in attachBaseContext, because several classes read
 * strings through the static getters while they are loaded, before any screen is created.
 */
public class CloudApplication extends Application {

    private static CloudApplication instance;

    private boolean appExiting;

    public static CloudApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static String getResString(int resId) {
        return instance.getString(resId);
    }

    public static String getResourceString(int resId) {
        return getResString(resId);
    }

    public static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean checkSdkVersion(int level) {
        return isApiLevelAtLeast(level);
    }

    public boolean isAppExiting() {
        return appExiting;
    }

    public void setAppExiting(boolean exiting) {
        this.appExiting = exiting;
    }

    public void setExiting(boolean exiting) {
        setAppExiting(exiting);
    }
}
