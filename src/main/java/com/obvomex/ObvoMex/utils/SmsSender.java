package com.obvomex.ObvoMex.utils;

import android.content.Intent;
import android.net.Uri;

import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;

/**
 * Text messages through the device's messaging app.
 */
public class SmsSender {

    /** Opens the messaging app, in a task of its own, with the text to send. */
    public static void sendSmsWithNewActivity(String text, ParentBaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
