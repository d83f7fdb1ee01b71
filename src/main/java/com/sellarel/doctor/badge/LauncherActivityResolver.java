/*
 * Looks up the class name of this package's launcher entry, which badge code needs to name the
 * icon it marks. It asks the package manager for activities that answer a MAIN intent in the
 * LAUNCHER category and keeps no state between calls.
 */
package com.sellarel.doctor.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the activity of this package that the launcher shows, so a badge can name its icon.
 */
public class LauncherActivityResolver {

    /**
     * @return the class name of this package's MAIN/LAUNCHER activity, or null when it has none.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null) {
            return null;
        }
        // When several launcher activities match, the first one in the returned order wins;
        // entries with no activity info or from another package are skipped.
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null
                    && context.getPackageName().equals(info.activityInfo.packageName)) {
                return info.activityInfo.name;
            }
        }
        return null;
    }
}
