/*
 * Answers queries with MatrixCursors built from an in-memory list of StickerPack objects. The list
 * is loaded lazily from CacheHelper and replaced as a whole by insert (one pack) and update (all
 * packs). MATCHER tells the URI kinds apart. Pack-specific paths take the identifier from a path
 * segment and resolve it with findPack. File access is limited to names the pack lists, opened
 * read-only from the cache directory, and delete is not supported.
 */
package com.sf.whatsticker;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sf.whatsticker.database.CacheHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the packs kept by CacheHelper to WhatsApp: metadata, metadata/<id>, stickers/<id> and the
 * image files as stickers_asset/<id>/<file name>, read from the cache directory.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Must match the provider's authority in the manifest, or the content resolver will not route
     * these URIs here.
     */
    public static final String AUTHORITY = "com.sf.stickerfactory.stickercontentprovider";

    /**
     * An update on this uri reloads the packs from CacheHelper.
     */
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).build();

    /**
     * First path segment of each URI kind, turned into codes by MATCHER below.
     */
    static final String METADATA = "metadata";
    static final String STICKERS = "stickers";
    static final String STICKERS_ASSET = "stickers_asset";
    static final String NEW_PACK = "new_pack";

    // Metadata columns, named as StickerPackDao.getCursorAllWhatsapp names them.
    private static final String[] METADATA_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * Result codes for MATCHER; UriMatcher.NO_MATCH (-1) falls to the default branches.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final int NEW_PACK_CODE = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        // Each * matches exactly one segment, so stickers_asset needs exactly an identifier and a
        // file name.
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
        MATCHER.addURI(AUTHORITY, NEW_PACK + "/*", NEW_PACK_CODE);
    }

    private CacheHelper cacheHelper;

    /**
     * Loaded from CacheHelper on first use; replaced whole, never changed in place, because
     * WhatsApp's queries arrive on binder threads.
     */
    private volatile List<StickerPack> packs;

    @Override
    public boolean onCreate() {
        cacheHelper = new CacheHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the three cursor URIs can be queried; asset URIs are read through openAssetFile and
        // fall to the default here.
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getPackInfo(getPacks());
            case METADATA_CODE_FOR_SINGLE_PACK:
                StickerPack pack = findPack(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor instead of an error.
                return getPackInfo(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
            case STICKERS_CODE:
                // findPack may return null; getStickerInfo then returns a cursor with columns but
                // no rows.
                return getStickerInfo(findPack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor getPackInfo(List<StickerPack> list) {
        MatrixCursor cursor = new MatrixCursor(METADATA_COLUMNS);
        for (StickerPack pack : list) {
            // Values follow METADATA_COLUMNS by position, so the tray file lands in
            // sticker_pack_icon; a new column needs a value at the same index.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.tray_image_file,
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
        }
        return cursor;
    }

    private Cursor getStickerInfo(StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
        if (pack != null && pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                // Emojis are joined with commas, e.g. [a, b] becomes "a,b"; a null list gives an
                // empty string.
                cursor.addRow(new Object[]{sticker.imageFileName,
                        sticker.emojis == null ? "" : TextUtils.join(",", sticker.emojis)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // Segment 1 is the identifier: for stickers_asset/7/tray.png the segments are
                // stickers_asset, 7 and tray.png.
                StickerPack pack = findPack(uri.getPathSegments().get(1));
                // The tray image is PNG, every sticker WebP.
                return pack != null && uri.getLastPathSegment().equals(pack.tray_image_file) ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Opens a file of a known pack from the cache directory. A name that is not one of the pack's
     * files, or that resolves outside the cache directory, is refused.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        StickerPack pack = findPack(uri.getPathSegments().get(1));
        String fileName = uri.getLastPathSegment();
        // Checking membership first means only names the pack lists ever reach the file system.
        if (pack == null || !isPackFile(pack, fileName)) {
            throw new FileNotFoundException("No such sticker file: " + uri);
        }
        File cacheDir = getContext().getCacheDir();
        File file = new File(cacheDir, fileName);
        try {
            // Canonical paths resolve ".." and links, so a listed name such as ../x, or one inside
            // a subdirectory, fails unless the file sits directly in the cache directory.
            if (!cacheDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new FileNotFoundException("File outside the cache directory: " + uri);
            }
        } catch (IOException e) {
            // Canonicalisation errors are reported as a missing file, the one checked exception
            // this method declares.
            throw new FileNotFoundException(e.getMessage());
        }
        // Opened read-only whatever mode was asked for; the length is left unknown, so the reader
        // reads to the end.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /**
     * Exact match against the tray image and each sticker's imageFileName; case and path must
     * agree.
     */
    private boolean isPackFile(StickerPack pack, String fileName) {
        if (fileName.equals(pack.tray_image_file)) {
            return true;
        }
        if (pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                if (fileName.equals(sticker.imageFileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On StickerPackLoader.getNewStickerUri(id): puts that pack, as CacheHelper now keeps it, in
     * place of any older copy.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != NEW_PACK_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Reads the pack fresh from CacheHelper by the last segment; if it is not found, the list
        // is left unchanged and the uri is still returned.
        StickerPack pack = cacheHelper.getSticker(uri.getLastPathSegment());
        if (pack != null) {
            // Builds a new list and publishes it in one write, so a query iterating the old list
            // never sees it change.
            List<StickerPack> list = new ArrayList<>();
            for (StickerPack p : getPacks()) {
                // Drops every older copy with the same identifier, so the new pack appears once,
                // at the end.
                if (!pack.identifier.equals(p.identifier)) {
                    list.add(p);
                }
            }
            list.add(pack);
            packs = list;
        }
        return uri;
    }

    /**
     * On AUTHORITY_URI: reloads every pack from CacheHelper and returns how many there are.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the bare authority uri is accepted.
        if (!AUTHORITY_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        packs = loadPacks();
        // The pack count is reported as the number of rows updated.
        return packs.size();
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    private List<StickerPack> getPacks() {
        // Two threads may both find null and load; each stores a complete list, and the later
        // write wins.
        if (packs == null) {
            packs = loadPacks();
        }
        return packs;
    }

    private List<StickerPack> loadPacks() {
        List<StickerPack> list = cacheHelper.getStickers();
        // A null from CacheHelper becomes an empty list, so callers iterate without a null check.
        return list != null ? list : new ArrayList<StickerPack>();
    }

    private StickerPack findPack(String identifier) {
        for (StickerPack pack : getPacks()) {
            // Linear search by exact identifier, first match wins; every pack needs a non-null
            // identifier, since equals is called on it.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }
}
