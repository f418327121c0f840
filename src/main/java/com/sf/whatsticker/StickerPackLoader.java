package com.sf.whatsticker;

import android.net.Uri;

/**
 * Builds the uris the content provider understands.
 */
public class StickerPackLoader {

    /**
     * Inserting on this uri makes the provider load the pack with this identifier.
     */
    public static Uri getNewStickerUri(String identifier) {
        // Builds AUTHORITY_URI/NEW_PACK/identifier. appendPath encodes the identifier, so a slash
        // in it stays inside one segment.
        return StickerContentProvider.AUTHORITY_URI.buildUpon()
                .appendPath(StickerContentProvider.NEW_PACK).appendPath(identifier).build();
    }
}
