/*
 * Adds nothing to PersonViewHolder; it only gives rows of friends open to measuring their own
 * type.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;

import com.sellarel.cloud.comp.detect.viewholder.PersonViewHolder;

/**
 * A friend who lets me measure him: picture, name, phone.
 */
public class GeguaFriendViewHolder extends PersonViewHolder {

    public GeguaFriendViewHolder(View view) {
        super(view);
    }
}
