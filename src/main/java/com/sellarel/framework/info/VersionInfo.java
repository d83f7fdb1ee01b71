/*
 * Reads the app's own package information to report its version name and code, and combines them
 * with the device's build data into a three-line text.
 */
package com.sellarel.framework.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sellarel.CloudApplication;

/** The installed package's version and the device it runs on. */
public class VersionInfo {

    private VersionInfo() {
    }

    private static PackageInfo packageInfo() {
        CloudApplication app = CloudApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers see this case as an empty version name and a version code of 0.
            return null;
        }
    }

    public static String getVersionName() {
        // Each call looks the package information up again; nothing is cached.
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Package, version, Android release and device, one per line. */
    public static String getDetail() {
        return CloudApplication.getInstance().getPackageName() + " " + getVersionName() + "\n"
                + "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
