/*
 * Builds a horizontal search bar in code from three children: a search icon, a single-line query
 * field that takes the spare width, and a clear icon shown only while there is text. Three
 * optional listeners receive icon taps, every text change, and submit or clear events. The submit
 * and clear listeners return true to take over. On false, the view hides the keyboard itself, and
 * for clear it also empties and unfocuses the field.
 */
package com.sellarel.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * A search field: search icon, query text and a clear button in one row. The icon and the
 * keyboard's search key submit the query; every text change is reported; the clear button
 * empties the field.
 */
public class SearchView extends LinearLayout {

    /**
     * Submit and close of the query.
     */
    public interface OnQueryTextListener {
        /**
         * The query was submitted with the keyboard's search key. Return true when handled; with
         * false the keyboard is hidden.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * The clear button was pressed. Return true when handled; with false the text is
         * emptied and the field loses focus.
         */
        boolean onClose();
    }

    /**
     * Receives every change of the query text; the returned boolean is ignored here.
     */
    public interface OnSearchTextListener {
        /**
         * The query text changed, e.g. to "" after clearing.
         */
        boolean onSearchTextChange(String newText);
    }

    /**
     * Receives taps on the search icon; the query is not passed, so read it with getQuery().
     */
    public interface OnSearchClickListener {
        /**
         * The search icon was tapped.
         */
        void onSearchClick();
    }

    private final EditText queryText;
    private final ImageView searchButton;
    private final ImageView clearButton;

    /**
     * All three listeners may be null; each event then takes its default action or does nothing.
     */
    private OnQueryTextListener onQueryTextListener;
    private OnSearchTextListener onSearchTextListener;
    private OnSearchClickListener onSearchClickListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 32dp in pixels, e.g. 64px at density 2, used for both icons.
        int iconSize = (int) (32 * getResources().getDisplayMetrics().density);

        searchButton = new ImageView(context);
        searchButton.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search));
        searchButton.setContentDescription(context.getString(R.string.widgets_search));
        addView(searchButton, new LayoutParams(iconSize, iconSize));

        queryText = new EditText(context);
        queryText.setSingleLine(true);
        // No background and no vertical padding keep the field flat and only as tall as its text,
        // in line with the icons.
        queryText.setBackground(null);
        queryText.setPadding(queryText.getPaddingLeft(), 0, queryText.getPaddingRight(), 0);
        // Makes the keyboard show a search key, which the editor action listener below handles.
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the field all the width left after the two icons.
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel));
        clearButton.setContentDescription(context.getString(R.string.widgets_clear));
        // Hidden at first because the field starts empty; afterTextChanged keeps it in step from
        // then on.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(iconSize, iconSize));

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchClickListener != null) {
                    onSearchClickListener.onSearchClick();
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default clear runs only when no listener took the event. For example,
                // onClose returning false empties the text, which reports "" to the text listener
                // and hides this button.
                if (onQueryTextListener == null || !onQueryTextListener.onClose()) {
                    queryText.setText("");
                    clearFocus();
                }
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter can also arrive as a key event instead of the search action; only its down
                // event counts, so the matching up event falls through to false and one press
                // submits once.
                boolean searchKey = actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN);
                if (!searchKey) {
                    return false;
                }
                // The query is passed as a String copy; the keyboard stays open only when the
                // listener returns true.
                if (onQueryTextListener == null
                        || !onQueryTextListener.onQueryTextSubmit(queryText.getText().toString())) {
                    hideKeyboard();
                }
                // The search key is consumed either way, so the field runs no action of its own
                // for it.
                return true;
            }
        });
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button's visibility follows the text on every change, including
                // setText from code.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (onSearchTextListener != null) {
                    onSearchTextListener.onSearchTextChange(s.toString());
                }
            }
        });
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    /**
     * Returns the field's own Editable, which changes with later edits; call toString() to keep a
     * value.
     */
    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setOnSearchTextListener(OnSearchTextListener listener) {
        onSearchTextListener = listener;
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        onSearchClickListener = listener;
    }

    /**
     * Listener for a tap on the field itself.
     */
    public void setClickListener(OnClickListener listener) {
        // Set on both the field and the bar, so a tap on the field or on the bar outside its
        // children reaches the same listener.
        queryText.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    /**
     * Takes the focus from the query and hides the keyboard.
     */
    @Override
    public void clearFocus() {
        // The field drops focus first, then the keyboard is hidden and the bar's own focus is
        // cleared; the clear button relies on this as its default.
        queryText.clearFocus();
        hideKeyboard();
        super.clearFocus();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service leaves nothing to hide.
        if (manager != null) {
            manager.hideSoftInputFromWindow(queryText.getWindowToken(), 0);
        }
    }
}
