package com.sf.stickerfactory.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen metrics; setApplicationContext must run before the getters that take no Activity.
 */
public class ScreenHelper {
    private static int sNotificationBarHeight = -1;

    private static Context sApplicationContext;
    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    private static DisplayMetrics getDisplaySize(WindowManager windowManager) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }


    /**
     * Cached once, process-wide, from the first caller; if that window has no status bar or is not
     * laid out yet, 0 sticks for every later call.
     */
    public static int getNotificationBarHeight(Activity activity) {
        if (sNotificationBarHeight == -1) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            sNotificationBarHeight = rectangle.top;
            return rectangle.top;
        } else {
            return sNotificationBarHeight;
        }
    }

    /**
     * Get screen width (without subtracting for status bar or soft menu bar of activity)
     * Screen width also subtract soft menu bar included in {@link android.view.Display} class
     *
     * @return width of screen in pixels
     */
    public static int getScreenWidth() {
        return getDisplaySize((WindowManager) sApplicationContext.getSystemService(Context.WINDOW_SERVICE)).widthPixels;
    }

    /**
     * Get screen height (without subtracting for status bar or soft menu bar of activity)
     * Screen height also subtract soft menu bar included in {@link android.view.Display} class
     *
     * @return height of screen in pixels
     */
    public static int getScreenHeight() {
        return getDisplaySize((WindowManager) sApplicationContext.getSystemService(Context.WINDOW_SERVICE)).heightPixels;
    }

    /**
     * Get width of activity in pixels
     */
    public static int getActivityWidth(Activity activity) {
        return getDisplaySize(activity.getWindowManager()).widthPixels;
    }
    /**
     * Get width of activity in pixels in portrait screen mode
     */
    public static int getActivityProtraitWidth(Activity activity) {
        DisplayMetrics dm = getDisplaySize(activity.getWindowManager());
        // The shorter side is the portrait width in either orientation; a 1920x1080 landscape
        // display gives 1080.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Get height of activity
     */
    public static int getActivityHeight(Activity activity) {
        // Subtracts the cached status bar height from the display height, so the value depends on
        // which activity filled the cache.
        return getDisplaySize(activity.getWindowManager()).heightPixels - getNotificationBarHeight(activity);
    }

    /**
     * Is device is in portrait screen mode or not. True if device on portrait mode and false if on landscape mode
     */
    public static boolean isScreenPortrait() {
        return sApplicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
