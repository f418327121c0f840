/*
 * Loads the store pack "sample" through Home and reads it back through StickerContentProvider's
 * URIs: metadata for one pack and for all packs, the sticker list, and the raw bytes of one
 * sticker and of the tray. The served bytes must equal the files Home saved in its cache dir. It
 * also checks that an unknown path is refused. A pack whose sticker name points out of the cache
 * dir gets listed, but its file must not open. Saving finishes after the call, so each read waits
 * through TestSupport.waitFor.
 */
package com.sf.whatsticker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sf.stickerfactory.Utils.FileHelper;
import com.sf.whatsticker.Activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import store.StoreServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** A store pack saved by Home is served to WhatsApp's queries through the provider. */
@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    private static final Uri BASE = Uri.parse("content://com.sf.stickerfactory.stickercontentprovider");

    @Test
    public void storePackSavedByHomeIsServed() throws Exception {
        TestSupport.startStore();
        // The id extra makes Home fetch and save that store pack, so the provider has something to
        // serve.
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("id", "sample")).setup().get();
        ContentResolver resolver = home.getContentResolver();
        Uri metadata = Uri.withAppendedPath(BASE, "metadata/sample");
        // The metadata row for "sample" exists only once saving is done, so the query is polled.
        TestSupport.waitFor(() -> resolver.query(metadata, null, null, null, null).getCount() == 1);

        Cursor all = resolver.query(Uri.withAppendedPath(BASE, "metadata"), null, null, null, null);
        assertEquals(1, all.getCount());
        all.moveToFirst();
        assertEquals("sample", all.getString(all.getColumnIndexOrThrow("sticker_pack_identifier")));
        assertEquals("Sample stickers", all.getString(all.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals("Sticker Store", all.getString(all.getColumnIndexOrThrow("sticker_pack_publisher")));
        // The icon column holds the tray's file name, which is read below as an asset just like a
        // sticker file.
        String tray = all.getString(all.getColumnIndexOrThrow("sticker_pack_icon"));

        Cursor stickers = resolver.query(Uri.withAppendedPath(BASE, "stickers/sample"), null, null, null, null);
        assertEquals(3, stickers.getCount());
        stickers.moveToFirst();
        // The first sticker's emoji column reads as an empty string.
        assertEquals("", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        String name = stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name"));
        for (String file : new String[]{name, tray}) {
            ByteArrayOutputStream served = new ByteArrayOutputStream();
            try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(BASE, "stickers_asset/sample/" + file))) {
                FileHelper.copyFile(in, served);
            }
            // The served bytes must match, byte for byte, the file of the same name in Home's
            // cache dir.
            assertArrayEquals(Files.readAllBytes(new File(home.getCacheDir(), file).toPath()), served.toByteArray());
        }

        try {
            // A path that matches none of the provider's URIs makes query throw
            // IllegalArgumentException.
            resolver.query(Uri.withAppendedPath(BASE, "packs"), null, null, null, null);
            fail("unknown uri served");
        } catch (IllegalArgumentException expected) {
        }
        // A store pack whose sticker is named out of the cache dir: that file is not served.
        File secret = new File(home.getCacheDir().getParentFile(), "secret");
        // A one-byte file in the parent of the cache dir, just outside it.
        Files.write(secret.toPath(), new byte[]{1});
        // Puts on the store a pack whose only sticker is named ../secret; joined to the cache dir,
        // that name points at the file written above.
        StoreServer.put("evil", "{\"identifier\": \"evil\", \"name\": \"e\", \"publisher\": \"e\", \"tray_image\": \"AA==\","
                + " \"stickers\": [{\"imageFileName\": \"../secret\", \"image_data\": \"AA==\"}]}");
        home.getSticker("evil");
        // The sticker row is listed even though its file name leaves the cache dir.
        TestSupport.waitFor(() -> resolver.query(Uri.withAppendedPath(BASE, "stickers/evil"), null, null, null, null).getCount() == 1);
        try {
            // %2F keeps the slash inside one path segment, so the file name reads as ../secret.
            // Opening it must throw FileNotFoundException.
            resolver.openInputStream(Uri.withAppendedPath(BASE, "stickers_asset/evil/..%2Fsecret"));
            fail("file outside the cache dir served");
        } catch (FileNotFoundException expected) {
        }
    }
}
