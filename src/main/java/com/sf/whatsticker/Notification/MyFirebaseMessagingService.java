/*
 * Handles Firebase Cloud Messaging callbacks. New tokens are only logged. A message carrying a
 * data payload becomes a local notification that opens Home with the payload's id as an extra, and
 * any other message is passed to the superclass. One random id per message serves as both the
 * PendingIntent request code and the notify id, which ties each notification to its own intent.
 */
package com.sf.whatsticker.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Logger.d("#### Refreshed token: " + s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("#### onMessageReceived");

        // Only a non-empty data map triggers the custom notification, so a notification-only
        // message goes to the superclass.
        if(remoteMessage.getData().size() > 0){

            String id = remoteMessage.getData().get("id");
            Logger.d("#### STicker id " + id);

            // The id falls in 0 to 59999, and the same value is passed to notify below.
            int notificationId = (new Random()).nextInt(60000);
            Intent intent = new Intent(getApplicationContext(), Home.class);
            intent.putExtra("id", id);
            // CLEAR_TOP finishes any activities above an existing Home instance in the task, so a
            // second Home is not stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The notification id as request code keeps each notification's own extras; FLAG_ONE_SHOT
            // means the intent can fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_ONE_SHOT);



            // The title and body come from the notification part; a data-only message has neither.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // On Android 8 and later the notification shows only if a channel with this id exists,
            // and auto-cancel dismisses it once it is tapped.
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, "channel_id")
                    .setContentTitle(notification != null ? notification.getTitle() : null)
                    .setContentText(notification != null ? notification.getBody() : null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);



            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, b.build());
        } else {

            super.onMessageReceived(remoteMessage);
        }

    }
}
