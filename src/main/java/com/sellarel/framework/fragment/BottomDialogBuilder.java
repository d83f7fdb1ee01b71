/*
 * Shows a chosen layout as a full-width dialog at the bottom of the screen. newInstance stores the
 * layout and the tappable view ids in the arguments. onCreateView inflates the layout and wires
 * those views to this fragment, and onStart sizes and places the window. onClick hands the tap to
 * the caller's listener before dismissing the dialog.
 */
package com.sellarel.framework.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog at the bottom of the screen showing a given layout, e.g. a "take photo / album /
 * cancel" choice. A tap on any of the given views is passed to the click listener and closes the
 * dialog.
 */
public class BottomDialogBuilder extends DialogFragment implements View.OnClickListener {

    private static final String KEY_LAYOUT = "key:layout";
    private static final String KEY_CLICK_IDS = "key:click_ids";

    /**
     * Held only in memory, not in the arguments, so a dialog that the system recreates has no
     * listener, and a tap only dismisses it.
     */
    private View.OnClickListener clickListener;

    /**
     * @param layoutId content of the dialog
     * @param clickIds ids of the views in it that react to taps
     */
    public static BottomDialogBuilder newInstance(int layoutId, int[] clickIds) {
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT, layoutId);
        // Kept in the arguments Bundle so that the layout and ids survive the fragment being
        // recreated.
        args.putIntArray(KEY_CLICK_IDS, clickIds);
        BottomDialogBuilder fragment = new BottomDialogBuilder();
        fragment.setArguments(args);
        return fragment;
    }

    public BottomDialogBuilder setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Removes the title bar so that the inflated layout fills the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(getArguments().getInt(KEY_LAYOUT), container, false);
        int[] ids = getArguments().getIntArray(KEY_CLICK_IDS);
        if (ids != null) {
            for (int id : ids) {
                View view = content.findViewById(id);
                // Ids not found in the layout are skipped rather than failing.
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog's window exists. MATCH_PARENT makes the dialog span the
        // screen's width, and WRAP_CONTENT keeps its height to that of the layout.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Allowing state loss lets a tap that comes after the activity saved its state still close
        // the dialog instead of throwing.
        dismissAllowingStateLoss();
    }
}
