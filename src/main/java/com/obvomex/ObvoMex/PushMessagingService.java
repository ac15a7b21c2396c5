package com.obvomex.ObvoMex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.Map;

/**
 * Receives the pushes: each push's data goes to PushNotificationBuilder, on the main thread where it
 * starts its work. A new push token is kept for the device settings.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        final Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        new Handler(Looper.getMainLooper()).post(() -> new PushNotificationBuilder(getApplicationContext(), data));
    }

    @Override
    public void onNewToken(String token) {
        SharedPref.getInstance(this).setNotificationToken(token);
    }
}
