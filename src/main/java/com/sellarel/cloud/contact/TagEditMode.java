/*
 * The two display modes that the member grid's adapter switches between.
 */
package com.sellarel.cloud.contact;

/**
 * The member grid of a tag: INIT shows the members with the add and delete tiles, DEL lets the
 * user take members out.
 */
public enum TagEditMode {
    INIT, DEL
}
