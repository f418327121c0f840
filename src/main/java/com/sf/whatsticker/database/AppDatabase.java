/*
 * A Room database holding the StickerPack and Sticker tables at schema version 2, with Converters
 * for list-typed fields. Builders must add MIGRATION_1_2 so that a version-1 file is upgraded in
 * place.
 */
package com.sf.whatsticker.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;

import com.sf.whatsticker.database.dao.StickerDao;
import com.sf.whatsticker.database.dao.StickerPackDao;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

@Database(entities = {StickerPack.class, Sticker.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase  extends RoomDatabase {

    public static final String DB_NAME = "whatsticker_db";
    public abstract StickerDao getStickerDao();

    public abstract StickerPackDao getStickerPackDao();

    // The new column is NOT NULL DEFAULT 0, so existing packs read as false. It must stay INTEGER
    // and not null to pass the schema check run after migrations.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'stickerpack' ADD COLUMN 'isLocalSticker' INTEGER NOT NULL DEFAULT 0");
        }
    };

}
