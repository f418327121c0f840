package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Utility class for manage API related querying/operation
 *
 */
public class VersionUtils {

    /**
     * Determine API Level on device is running
     *
     * @return boolean true if API is >= Honeycomb and false otherwise
     */
    @SuppressWarnings("unused")
    public static boolean isV11OrHigher() {
        // The same as getSDKVersion() >= HONEYCOMB.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @SuppressWarnings("unused")
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Retrieves current package's version
     *
     * @param context a valid context.
     * @return the current package's version, or -1 if it can't be retrieved.
     */
    @SuppressWarnings("unused")
    public static int getPackageVersion(Context context) {
        // Stays -1 when the package lookup fails.
        int packageVersion = -1;
        try {
            PackageManager manager = context.getPackageManager();
            // Only versionCode is read, so the metadata flag is not needed for this value.
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            packageVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return packageVersion;
    }
}
