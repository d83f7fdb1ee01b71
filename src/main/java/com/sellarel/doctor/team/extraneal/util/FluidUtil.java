/*
 * Maps peritoneal-dialysis fluid names to their positions in the string-array resource. The array
 * is read fresh from the application's resources on every call.
 */
package com.sellarel.doctor.team.extraneal.util;

import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.R;

/**
 * Peritoneal-dialysis fluids, as listed in R.array.pd_fluid.
 */
public class FluidUtil {

    public static String[] getFluids() {
        return CloudApplication.getInstance().getResources().getStringArray(R.array.pd_fluid);
    }

    /**
     * @return the position of the fluid in R.array.pd_fluid, or 0 (the first fluid) when it is
     * empty or not in the list.
     */
    public static int getFluidIndex(String fluid) {
        if (TextUtils.isEmpty(fluid)) {
            return 0;
        }
        String[] fluids = getFluids();
        // Matching is exact and case-sensitive. When names repeat, the first position wins.
        for (int i = 0; i < fluids.length; i++) {
            if (TextUtils.equals(fluids[i], fluid)) {
                return i;
            }
        }
        return 0;
    }
}
