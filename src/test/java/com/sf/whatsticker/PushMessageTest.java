/*
 * Feeds four push messages to MyFirebaseMessagingService and checks what it posts. deliver turns
 * each message into the intent the Firebase messaging service receives and runs it through a fresh
 * service. The test then reads every notification back from the shadow notification manager and
 * checks where it opens and which id it carries.
 */
package com.sf.whatsticker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A data message with an id posts a notification that opens Home on that pack. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void dataMessagePostsNotificationOpeningHomeOnThePack() {
        deliver("sample", "New pack");
        deliver("promo", "Another pack");
        // This message has a title but no id, so it must post nothing; otherwise the loop below
        // would read a null id.
        deliver(null, "No data");
        // data only, with no notification part
        deliver("sample", null);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Three messages post: the two titled ones with ids, and the data-only one.
        assertEquals(3, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(Home.class.getName(), opens.getComponent().getClassName());
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // Only "Another pack" carried "promo". The data-only message has no title, so a null
            // title also expects "sample".
            assertEquals("Another pack".equals(title) ? "promo" : "sample", opens.getStringExtra("id"));
        }
    }

    private static void deliver(String id, String title) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        if (id != null) {
            message.putExtra("id", id);
        }
        if (title != null) {
            message.putExtra("gcm.notification.title", title);
            message.putExtra("gcm.notification.body", "Tap to open it");
        }
        // Each message gets its own service instance, created first and then given the intent as
        // one start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }
}
