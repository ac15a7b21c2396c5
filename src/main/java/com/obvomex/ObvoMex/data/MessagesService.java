package com.obvomex.ObvoMex.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** The service that keeps a chat's messages in sync while the chat is open; the chat screen stops it on leaving. */
public class MessagesService extends Service {

    public static void stop(Context context) {
        context.stopService(new Intent(context, MessagesService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
