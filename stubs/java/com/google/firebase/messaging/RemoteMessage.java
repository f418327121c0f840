// Stand-in for Firebase Cloud Messaging's message: built from the extras of a delivered message;
// keys starting with "gcm." or "google." (and "from") are the envelope, every other key is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mExtras;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mExtras.keySet()) {
            // Unlike Firebase, this keeps message_type and collapse_key as data.
            if (!key.startsWith("gcm.") && !key.startsWith("google.") && !key.equals("from")) {
                data.put(key, String.valueOf(mExtras.get(key)));
            }
        }
        return data;
    }

    /**
     * Null when the message carries no notification part.
     */
    public Notification getNotification() {
        String title = mExtras.getString("gcm.notification.title");
        String body = mExtras.getString("gcm.notification.body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    public static class Notification {

        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
