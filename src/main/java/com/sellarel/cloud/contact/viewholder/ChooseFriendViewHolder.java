/*
 * Adds nothing to PersonViewHolder; it only gives the share chooser's friend rows their own type.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;

import com.sellarel.cloud.comp.detect.viewholder.PersonViewHolder;

/**
 * A friend in the share chooser: picture and name (the phone beneath).
 */
public class ChooseFriendViewHolder extends PersonViewHolder {

    public ChooseFriendViewHolder(View view) {
        super(view);
    }
}
