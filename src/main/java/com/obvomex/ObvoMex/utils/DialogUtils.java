package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AlertDialog;

import com.obvomex.ObvoMex.R;

/**
 * Dialogs that several screens show.
 */
public class DialogUtils {

    /** Asks whether a page whose certificate failed its check may load all the same; the answer goes to the handler. */
    public static void showWebViewSslHandlerDialog(Context context, final SslErrorHandler handler, SslError error) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.ssl_error_message)
                .setPositiveButton(R.string.ssl_error_continue, (dialog, which) -> handler.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.cancel())
                .setOnCancelListener(dialog -> handler.cancel())
                .show();
    }
}
