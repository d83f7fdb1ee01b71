/*
 * Builds version labels from VersionInfo once, when the class is first loaded, and holds two unit
 * strings; PUBLISH_DATE holds a version name, not a date.
 */
package com.sellarel;

import com.sellarel.framework.info.VersionInfo;

/** Release facts shown on the About screen. */
public class Constants {

    /** The release as users see it, e.g. "v3.0.1". */
    public static final String PUBLISH_DATE = "v" + VersionInfo.getVersionName();

    /** The release with its build number, for testers, e.g. "v3.0.1 (301)". */
    public static final String PUBLISH_DATE_FOR_TESTOR = PUBLISH_DATE + " (" + VersionInfo.getVersionCode() + ")";

    /** Units shown after a height and a weight. */
    public static final String UNIT_ch_CM = "厘米";
    public static final String UNIT_ch_KG = "公斤";

    /**
     * Private, so the class only serves its static fields.
     */
    private Constants() {
    }
}
