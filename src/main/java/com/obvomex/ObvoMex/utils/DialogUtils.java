package com.obvomex.ObvoMex.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;

/**
 * Dialogs that several screens show.
 */
public class DialogUtils {

    /** A message with an OK button that closes it. */
    public static void showDescriptionDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }
}
