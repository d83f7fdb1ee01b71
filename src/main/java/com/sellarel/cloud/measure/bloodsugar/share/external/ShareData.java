/*
 * Plain holder with four public string fields and no logic. Every field stays null until a caller
 * assigns it.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

/** What a web page gives for its share: title, description, link and picture address. */
public class ShareData {

    public String title;
    public String description;
    public String url;
    public String image;
}
