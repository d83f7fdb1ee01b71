/*
 * Holds the row's root view and leaves lookup and display to subclasses.
 */
package com.sellarel.cloud.base;

import android.view.View;

/**
 * A list row's views: the constructor calls init(view) to look them up; fillFromItem(item) shows
 * an item.
 */
public class BaseViewHolder {

    protected final View rootView;

    public BaseViewHolder(View view) {
        rootView = view;
        // Called from the constructor, so a subclass's init runs before that subclass's own field
        // initializers, which can overwrite what init assigned.
        init(view);
    }

    public void init(View view) {
    }

    public void fillFromItem(Object item) {
    }
}
