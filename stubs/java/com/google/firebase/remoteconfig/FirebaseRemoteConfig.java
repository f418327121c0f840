// Stand-in for Firebase Remote Config: there is no config server here, so the values are the
// defaults read from the app's XML resource, and fetch() completes without bringing new values.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    private final Map<String, String> mDefaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // Nothing to set: the settings only concern fetching from the server.
    }

    /**
     * Reads a <defaultsMap> resource: each <entry> holds a <key> and a <value>.
     */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = applicationContext().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    mDefaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    public String getString(String key) {
        String value = mDefaults.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here; Firebase also takes 1, t, yes, y and on.
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Completes at once with no new values; the served Task library hands the result to
     * listeners on the main thread, so they run after the caller returns.
     */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /**
     * A fetch never brings values, so there is nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }

    // The application that is running; Remote Config is used before any other context is at hand.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
