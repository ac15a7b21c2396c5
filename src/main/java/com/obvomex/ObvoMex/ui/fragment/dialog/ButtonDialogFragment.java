/*
 * Builds an AlertDialog whose buttons each report a string action, together with the dialog's tag,
 * to an IDialogListener. Builder writes the fields of a new fragment directly, and showDialog also
 * copies them into the arguments. That lets onCreateDialog rebuild the title, message, tag and
 * buttons from the arguments after the fragment is recreated. The listener is not stored in the
 * arguments: it is either the one set on the Builder or, failing that, the host activity when it
 * implements IDialogListener.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A message with up to three buttons; the listener hears the action of the one pressed. The last
 * button added is the positive one, the one before it the negative one, a first of three the neutral one.
 */
public class ButtonDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TAG = "tag";
    private static final String ARG_ACTIONS = "actions";
    private static final String ARG_LABELS = "labels";

    private String title;
    private String message;
    private String tag;
    /**
     * Each entry is {action, label}, kept in the order the buttons were added.
     */
    private final List<String[]> buttons = new ArrayList<>();
    private IDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString(ARG_TITLE);
            message = args.getString(ARG_MESSAGE);
            tag = args.getString(ARG_TAG);
            ArrayList<String> actions = args.getStringArrayList(ARG_ACTIONS);
            ArrayList<String> labels = args.getStringArrayList(ARG_LABELS);
            // Both lists are needed, and they are paired only up to the shorter one: three actions
            // with two labels give two buttons. The list is cleared first because, on the first
            // creation, it still holds the Builder's entries, and reading the arguments would
            // otherwise double them.
            if (actions != null && labels != null) {
                buttons.clear();
                for (int i = 0; i < actions.size() && i < labels.size(); i++) {
                    buttons.add(new String[]{actions.get(i), labels.get(i)});
                }
            }
        }
        // A listener set on the Builder is kept; after recreation that field is null, so the host
        // activity is used when it implements the interface.
        if (listener == null && getActivity() instanceof IDialogListener) {
            listener = (IDialogListener) getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(message);
        for (int i = 0; i < buttons.size(); i++) {
            String[] button = buttons.get(i);
            // Positions count back from the end. For buttons A, B, C: C is 0 (positive), B is 1
            // (negative), A is 2 (neutral). A single button is positive. With four buttons, two of
            // them land on the neutral slot, and the later call, the second button, is the one
            // that stays.
            int position = buttons.size() - 1 - i;
            if (position == 0) {
                builder.setPositiveButton(button[1], (d, which) -> onAction(button[0]));
            } else if (position == 1) {
                builder.setNegativeButton(button[1], (d, which) -> onAction(button[0]));
            } else {
                builder.setNeutralButton(button[1], (d, which) -> onAction(button[0]));
            }
        }
        return builder.create();
    }

    private void onAction(String action) {
        // With no listener, pressing a button only closes the dialog.
        if (listener != null) listener.onDialogAction(tag, action);
    }

    public static class Builder {

        /**
         * The Builder fills this instance's fields before it is shown; showDialog then turns them
         * into arguments.
         */
        private final ButtonDialogFragment dialog = new ButtonDialogFragment();

        public Builder(String title, String message, String tag) {
            dialog.title = title;
            dialog.message = message;
            dialog.tag = tag;
        }

        public Builder(String title, String message) {
            // The default tag is used both as the fragment manager tag and as the tag reported to
            // the listener.
            this(title, message, ButtonDialogFragment.class.getSimpleName());
        }

        public Builder addButton(String action, String label) {
            dialog.buttons.add(new String[]{action, label});
            return this;
        }

        public Builder setListener(IDialogListener listener) {
            dialog.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public void showDialog(FragmentActivity activity) {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, dialog.title);
            args.putString(ARG_MESSAGE, dialog.message);
            args.putString(ARG_TAG, dialog.tag);
            ArrayList<String> actions = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            for (String[] button : dialog.buttons) {
                actions.add(button[0]);
                labels.add(button[1]);
            }
            args.putStringArrayList(ARG_ACTIONS, actions);
            args.putStringArrayList(ARG_LABELS, labels);
            dialog.setArguments(args);
            // The same tag names the fragment in the manager and is passed to onDialogAction.
            dialog.show(activity.getSupportFragmentManager(), dialog.tag);
        }
    }
}
