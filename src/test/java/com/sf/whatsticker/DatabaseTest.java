/*
 * Writes a version-1 SQLite file by hand at the app's database path, then asks the app's
 * CacheHelper to update. The assertions expect the cache to hold the old pack and to have written
 * each image under the right name in the cache directory. Room is then opened with MIGRATION_1_2
 * to check the added column, the stored sticker size and the unfavourite query.
 */
package com.sf.whatsticker;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A version 1 database migrates to version 2, and CacheHelper caches its packs in Hawk and files. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void version1DatabaseMigratesAndIsCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These bytes are not real images; the test only compares them with what lands in cache
        // files.
        byte[] tray = "tray bytes".getBytes();
        byte[] image = "sticker bytes".getBytes();
        // Same file AppDatabase opens, so the app finds this version-1 data.
        File path = context.getDatabasePath(AppDatabase.DB_NAME);
        // A fresh app may lack the databases directory, and SQLite cannot create a file inside a
        // missing directory.
        path.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        // version 1: version 2's tables without isLocalSticker
        v1.execSQL("CREATE TABLE StickerPack (identifier TEXT NOT NULL PRIMARY KEY, name TEXT, publisher TEXT, tray_image_file TEXT,"
                + " publisherEmail TEXT, publisherWebsite TEXT, privacyPolicyWebsite TEXT, licenseAgreementWebsite TEXT, iosAppStoreLink TEXT,"
                + " tray_image TEXT, isPublic INTEGER NOT NULL, isFav INTEGER NOT NULL, totalSize INTEGER NOT NULL, androidPlayStoreLink TEXT,"
                + " isWhitelisted INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE Sticker (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sticker_pack_id TEXT NOT NULL,"
                + " imageFileName TEXT, image_file TEXT, image_data TEXT, emojis TEXT, size INTEGER NOT NULL)");
        // isFav is 1 so the test can see it survive the migration and caching; the tray comes both
        // as Base64 and as the name tray.png.
        v1.execSQL("INSERT INTO StickerPack (identifier, name, publisher, tray_image, tray_image_file, isPublic, isFav, totalSize, isWhitelisted)"
                + " VALUES ('old', 'Old pack', 'Someone', ?, 'tray.png', 0, 1, 0, 0)", new Object[]{Base64.encodeToString(tray, Base64.NO_WRAP)});
        // No imageFileName here, so the cache must choose one. 13 is the length of "sticker bytes"
        // and is read back after migration.
        v1.execSQL("INSERT INTO Sticker (sticker_pack_id, image_data, size) VALUES ('old', ?, 13)", new Object[]{Base64.encodeToString(image, Base64.NO_WRAP)});
        // This sticker carries the tray bytes under its own name, so the file check can tell it
        // apart from the first sticker.
        v1.execSQL("INSERT INTO Sticker (sticker_pack_id, imageFileName, image_data, size) VALUES ('old', 'named.webp', ?, 9)",
                new Object[]{Base64.encodeToString(tray, Base64.NO_WRAP)});
        // Sets SQLite's user_version, which Room reads to decide that a 1-to-2 migration is
        // needed.
        v1.setVersion(1);
        v1.close();

        CacheHelper cache = WhatstickerApplication.getCacheHelper();
        Thread[] doneOn = new Thread[1];
        // The callback records the thread it runs on and marks the end of the update.
        cache.updateSticker(() -> doneOn[0] = Thread.currentThread());
        TestSupport.waitFor(() -> doneOn[0] != null);
        // The callback must arrive on the main thread.
        assertSame(Looper.getMainLooper().getThread(), doneOn[0]);

        StickerPack pack = cache.getSticker("old");
        assertEquals("Old pack", pack.name);
        assertTrue(pack.isFav);
        assertEquals(1, cache.getStickers().size());
        // The chosen name is not known in advance, so it is read from the pack and the file's
        // bytes are compared with the sticker's.
        String file = pack.getStickers().get(0).imageFileName;
        assertArrayEquals(image, Files.readAllBytes(new File(context.getCacheDir(), file).toPath()));
        // a sticker with its own file name finds its image under that name
        assertEquals("named.webp", pack.getStickers().get(1).imageFileName);
        assertArrayEquals(tray, Files.readAllBytes(new File(context.getCacheDir(), "named.webp").toPath()));
        // The tray is written under its stored tray_image_file name.
        assertArrayEquals(tray, Files.readAllBytes(new File(context.getCacheDir(), "tray.png").toPath()));

        // allowMainThreadQueries is needed because the DAO calls below run on the test's main
        // thread.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, AppDatabase.DB_NAME)
                .addMigrations(AppDatabase.MIGRATION_1_2).allowMainThreadQueries().build();
        com.sf.whatsticker.database.entity.StickerPack row = db.getStickerPackDao().findById("old");
        // The column added by the migration reads false for the existing row.
        assertFalse(row.isLocalSticker);
        assertEquals(13, db.getStickerPackDao().loadAllStickers("old").get(0).size);
        // unfavouriting keeps the pack
        db.getStickerPackDao().delFavStickerpack("old");
        assertFalse(db.getStickerPackDao().findById("old").isFav);
        db.close();
    }
}
