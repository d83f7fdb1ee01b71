/*
 * Fills a RadioGroup with the buttons owned by ChoiceItems and reports the checked item to one
 * listener. setChoiceItems replaces the whole list and numbers the buttons. The group's own check
 * listener maps a checked button id back to its item through that list.
 */
package com.sellarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group made from a list of {@link ChoiceItem}s, one button each; tells its listener the
 * item the user checks.
 */
public class AdaptiveRadioGroup extends RadioGroup {

    /**
     * Kept in the same order as the children: index i holds the button with id i + 1.
     */
    private final List<ChoiceItem> items = new ArrayList<>();
    private OnCheckedValueChangeListener listener;

    public AdaptiveRadioGroup(Context context) {
        this(context, null);
    }

    public AdaptiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (ChoiceItem item : items) {
                    // clearCheck reports id -1, which matches no button; with no listener set, the
                    // change is dropped and never replayed.
                    if (item.button.getId() == checkedId && item.button.isChecked() && listener != null) {
                        listener.onCheckedValueChange(item);
                    }
                }
            }
        });
    }

    /** Shows the items, the one at checkedIndex checked (none when null). */
    public void setChoiceItems(List<ChoiceItem> choiceItems, Integer checkedIndex) {
        // The old check is cleared and the old buttons are removed before the list is swapped, so
        // the same items can be passed again and re-added without already having a parent.
        clearCheck();
        removeAllViews();
        items.clear();
        items.addAll(choiceItems);
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = items.get(i);
            // Ids start at 1 and only need to be unique inside this group.
            item.button.setId(i + 1);
            addView(item.button);
            if (checkedIndex != null && checkedIndex == i) {
                // check() goes through the change listener, so a listener set before this call
                // hears about the initially checked item.
                check(item.button.getId());
            }
        }
    }

    public void setOnCheckedValueChangeListener(OnCheckedValueChangeListener listener) {
        this.listener = listener;
    }
}
