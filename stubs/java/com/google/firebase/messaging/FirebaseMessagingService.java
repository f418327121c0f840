// Stand-in for Firebase Cloud Messaging's service: a message is delivered by starting this
// service with an intent whose extras are the message (data keys, plus "gcm.notification.title"
// and "gcm.notification.body"); it is handed to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Nothing calls this here, as no token is ever issued.
     */
    public void onNewToken(String token) {
    }
}
