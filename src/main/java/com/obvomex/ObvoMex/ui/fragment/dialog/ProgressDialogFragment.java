/*
 * Shows an indeterminate ProgressDialog that cannot be cancelled, with a string resource as its
 * message. show puts the message id into the arguments so onCreateDialog can read it again after
 * recreation. showUpdate writes a new id into those arguments and also changes the live dialog.
 * attemptDismiss closes the dialog only while the fragment manager can still accept the
 * transaction.
 */
package com.obvomex.ObvoMex.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A spinner with a message that holds the screen while work runs.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String MESSAGE = "message";

    public static ProgressDialogFragment show(FragmentActivity activity, int message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(MESSAGE, message);
        dialog.setArguments(args);
        // Back presses and outside taps leave the dialog open, so only dismiss closes it.
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(requireArguments().getInt(MESSAGE)));
        dialog.setIndeterminate(true);
        return dialog;
    }

    public void showUpdate(int message) {
        // Storing the id means a recreated dialog shows the latest message, not the first one.
        requireArguments().putInt(MESSAGE, message);
        if (getDialog() != null) ((ProgressDialog) getDialog()).setMessage(getString(message));
    }

    /** Dismisses the dialog unless its screen is already gone; says whether it did. */
    public boolean attemptDismiss() {
        // Dismissing after the state is saved would throw IllegalStateException, so in that case
        // the method returns false and leaves the dialog up.
        if (getFragmentManager() == null || getFragmentManager().isStateSaved()) return false;
        dismiss();
        return true;
    }
}
