/*
 * Plain bean with getters and setters and no checks. platforms is an int that defaults to 0 until
 * set.
 */
package com.sellarel.cloud.share;

import android.graphics.Bitmap;

/** What a share carries: title, description, link, picture, and the platforms it may go to (bit set). */
public class ShareContent {

    private String title;
    private String description;
    private String url;
    private Bitmap image;
    private int platforms;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
    public int getPlatforms() { return platforms; }
    public void setPlatforms(int platforms) { this.platforms = platforms; }
}
