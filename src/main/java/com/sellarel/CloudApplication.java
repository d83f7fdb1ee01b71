/*
 * Keeps the process-wide Application in a static field and registers the ModuleType.BP, BS and
 * WEIGHT measure modules with ModuleManager once the process starts. It also offers static helpers
 * for string resources and the running API level. getResString with getResourceString, and
 * isApiLevelAtLeast with checkSdkVersion, are pairs that give the same result. appExiting is a
 * flag that other code sets and reads.
 */
package com.sellarel;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.doctor.R;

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
        // Assigns the same object again; the field was already set in attachBaseContext.
        instance = this;
        // the measure modules whose readings the program records (typed) and the server holds
        ModuleManager modules = ModuleManager.getInstance();
        // Each module pairs its type with a display name read from resources and a unit string
        // used as written.
        modules.register(new MeasureModule(ModuleType.BP, getString(R.string.detect_kind_bp), "mmHg"));
        modules.register(new MeasureModule(ModuleType.BS, getString(R.string.detect_kind_bs), "mmol/L"));
        modules.register(new MeasureModule(ModuleType.WEIGHT, getString(R.string.detect_kind_weight), "kg"));
    }

    public static String getResString(int resId) {
        // Reads the static instance, so a call before attachBaseContext has run throws a
        // NullPointerException.
        return instance.getString(resId);
    }

    public static String getResourceString(int resId) {
        return getResString(resId);
    }

    public static boolean isApiLevelAtLeast(int level) {
        // Example: on API 21, isApiLevelAtLeast(21) is true and isApiLevelAtLeast(23) is false.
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
