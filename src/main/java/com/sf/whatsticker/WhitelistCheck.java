package com.sf.whatsticker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp, through its whitelist-check provider, whether a pack of this app is added.
 */
public class WhitelistCheck {

    private static final String CONSUMER_WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";
    private static final String BUSINESS_WHITELIST_AUTHORITY = "com.whatsapp.w4b.provider.sticker_whitelist_check";

    /**
     * True when the consumer or the business app reports the pack added; false when neither is
     * installed or neither can tell.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // Short-circuit: the business app is queried only when the consumer app does not report
        // the pack added.
        return isWhitelistedIn(context, CONSUMER_WHITELIST_AUTHORITY, identifier)
                || isWhitelistedIn(context, BUSINESS_WHITELIST_AUTHORITY, identifier);
    }

    private static boolean isWhitelistedIn(Context context, String whitelistAuthority, String identifier) {
        // Null when that WhatsApp app is not installed (or not visible to this app).
        if (context.getPackageManager().resolveContentProvider(whitelistAuthority, 0) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(whitelistAuthority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // True only for a first row whose result is exactly 1. A null or empty cursor means
            // not added.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the cursor on every path, including the early returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
