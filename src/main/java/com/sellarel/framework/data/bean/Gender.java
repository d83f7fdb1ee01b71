/*
 * Returns the male and female labels from the app's string resources, so they follow the device
 * language at the moment of each call.
 */
package com.sellarel.framework.data.bean;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.R;

/** The gender labels of the user's language. */
public class Gender {

    private Gender() {
    }

    public static String getMaleLocale() {
        return CloudApplication.getResString(R.string.gender_male);
    }

    public static String getFemaleLocale() {
        return CloudApplication.getResString(R.string.gender_female);
    }
}
