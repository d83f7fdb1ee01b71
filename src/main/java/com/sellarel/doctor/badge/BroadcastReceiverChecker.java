/*
 * Asks the package manager which broadcast receivers match an intent and reports true when at
 * least one does; a null or empty result list gives false.
 */
package com.sellarel.doctor.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastReceiverChecker {

    /**
     * 检查广播是否可以被接收.
     */
    public static boolean hasReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);
        boolean hasReceiver = false;
        if (infos != null && infos.size() > 0) {
            hasReceiver = true;
        }
        return hasReceiver;
    }

}
