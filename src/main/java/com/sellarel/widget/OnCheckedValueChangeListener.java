/*
 * Declares the one callback AdaptiveRadioGroup calls with the checked ChoiceItem.
 */
package com.sellarel.widget;

/**
 * Hears which choice of an {@link AdaptiveRadioGroup} the user checked.
 */
public interface OnCheckedValueChangeListener {

    void onCheckedValueChange(ChoiceItem value);
}
