/*
 * Plain holder with no logic. The three values are set by callers and read back unchanged, with
 * tagOrder giving the header's place among the others.
 */
package com.sellarel.mcloud.data.bean.java;

/** A header row of a contact list: title, icon and place in the order. */
public class ContactTag {

    private String tagTitle;
    private int tagResID;
    private int tagOrder;

    public String getTagTitle() { return tagTitle; }
    public void setTagTitle(String tagTitle) { this.tagTitle = tagTitle; }
    public int getTagResID() { return tagResID; }
    public void setTagResID(int tagResID) { this.tagResID = tagResID; }
    public int getTagOrder() { return tagOrder; }
    public void setTagOrder(int tagOrder) { this.tagOrder = tagOrder; }
}
