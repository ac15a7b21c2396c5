package com.obvomex.ObvoMex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.obvomex.ObvoMex.R;

/**
 * Dialogs and tips that several screens show.
 */
public class DialogUtils {

    private static final String TOOL_TIP = "tool_tip";

    /** Asks whether a page whose certificate failed its check may load all the same; the answer goes to the handler. */
    public static void showWebViewSslHandlerDialog(Context context, final SslErrorHandler handler, SslError error) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.ssl_error_message)
                .setPositiveButton(R.string.ssl_error_continue, (dialog, which) -> handler.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.cancel())
                .setOnCancelListener(dialog -> handler.cancel())
                .show();
    }

    /** Shows the text in a tip below the anchor, over the root (a FrameLayout), in place of any earlier tip; a tap closes it. */
    public static void showToolTip(Activity activity, View anchor, View root, String text) {
        ViewGroup frame = (ViewGroup) root;
        frame.removeView(frame.findViewWithTag(TOOL_TIP));
        TextView tip = new TextView(activity);
        tip.setTag(TOOL_TIP);
        tip.setText(text);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        int padding = AppUtils.dpToPx(activity, 8);
        tip.setPadding(padding, padding, padding, padding);
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        frame.offsetDescendantRectToMyCoords(anchor, anchorRect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = anchorRect.bottom;
        params.leftMargin = padding;
        params.rightMargin = padding;
        tip.setOnClickListener(v -> frame.removeView(tip));
        frame.addView(tip, params);
    }

    /** A message with an OK button that closes it. */
    public static void showDescriptionDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.button_ok, null).show();
    }

    /** Asks before the user leaves a forum group; OK tells the listener "ok", Cancel "cancel". */
    public static void showForumGroupLeaveConformation(androidx.appcompat.app.AppCompatActivity activity,
                                                      final com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.leave_group_confirmation)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDialogAction(null, "ok"))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onDialogAction(null, "cancel"))
                .show();
    }

    /** Asks before the user stops following the member; the listener gets the button pressed. */
    public static void showUnfollowAlert(Context context, String name, android.content.DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.unfollowing_alert_msg, name))
                .setPositiveButton(R.string.unfollow_txt, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }
}
