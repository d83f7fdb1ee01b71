/*
 * Pairs a stored value and description with a radio button created in the group's context.
 */
package com.sellarel.widget;

import android.widget.RadioButton;

/**
 * One choice of an {@link AdaptiveRadioGroup}: the value it stands for, its description, and the
 * radio button that shows its display text.
 */
public class ChoiceItem {

    /**
     * Package-private so AdaptiveRadioGroup can number, add and compare this button.
     */
    final RadioButton button;
    private String value;
    private String description;

    public ChoiceItem(AdaptiveRadioGroup group) {
        button = new RadioButton(group.getContext());
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        // The description and the display text both set the button text; whichever was set last is
        // shown, and setDisplayText leaves the stored description unchanged.
        button.setText(description);
    }

    public void setDisplayText(String text) {
        button.setText(text);
    }
}
