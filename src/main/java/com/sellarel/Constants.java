package com.sellarel;

import com.sellarel.framework.info.VersionInfo;

/** Release facts shown on the About screen. */
public class Constants {

    /** The release as users see it, e.g. "v3.0.1". */
    public static final String PUBLISH_DATE = "v" + VersionInfo.getVersionName();

    /** The release with its build number, for testers, e.g. "v3.0.1 (301)". */
    public static final String PUBLISH_DATE_FOR_TESTOR = PUBLISH_DATE + " (" + VersionInfo.getVersionCode() + ")";

    private Constants() {
    }
}
