/*
 * Holds mutable static flags that start false and are changed nowhere here; isDebug and DEBUG are
 * separate fields, each of which has to be set on its own.
 */
package com.sellarel.mcloud;

/**
 * Build flags. Both are off in the shipped app; a debug or test set-up switches them on before
 * the app starts, to get extra logging.
 */
public class AppConfig {

    /** Debug build. */
    public static boolean isDebug = false;

    /** Extra logging in a few screens; off in the shipped app. */
    public static boolean DEBUG = false;

    /** Build for the test server. */
    public static boolean isTest = false;

    private AppConfig() {
    }
}
