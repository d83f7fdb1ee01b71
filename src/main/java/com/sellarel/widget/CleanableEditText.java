/*
 * Shows a clear icon as the right compound drawable only while the field is focused and not empty.
 * A release on that icon empties the field. updateClearIcon is the one place that decides the
 * icon, called after setup and on every text or focus change. The field also stores a validator
 * type and can switch to e-mail input.
 */
package com.sellarel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear button at its end, shown while the field has focus and text. Tapping the
 * button empties the field.
 */
public class CleanableEditText extends AppCompatEditText {

    private Drawable clearIcon;
    /** What kind of value the field holds (the app's integer resources name the kinds). */
    private int validatorType;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to 1.2 times
        // the text size, e.g. 40px text gives a 48px square.
        int size = (int) (getTextSize() * 1.2f);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state; a new field has no focus, so it shows no icon.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // Only the release is taken, while down and move go to the super class. The hit area runs
        // from the icon's left edge to the view's right edge, e.g. width 600, right padding 20 and
        // icon 48 give x >= 532.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text fires the watcher, which removes the icon; returning true keeps
            // the release from also being handled as a normal tap.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            // called from the super constructor, before init()
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The icon needs both focus and at least one character.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable end = show ? clearIcon : null;
        // The drawables are reset only when the right one actually changes, not on every
        // keystroke.
        if (drawables[2] != end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * The value is only stored and returned; nothing in this class reads it.
     */
    public void setValidatorType(int validatorType) {
        this.validatorType = validatorType;
    }

    public int getValidatorType() {
        return validatorType;
    }

    /** Lets the keyboard offer e-mail address input. */
    public void enableEmailInput() {
        // This replaces the whole input type, so any earlier input type flags are lost.
        setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
