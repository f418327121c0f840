/*
 * The Room implementation behind AppDatabase. createOpenHelper gives the SQLite helper a
 * RoomOpenHelper whose delegate creates, drops and validates both tables and writes the schema
 * identity hash. Room calls createAllTables on a new file, validateMigration after migrations run,
 * and onOpen every time the file opens. The invalidation tracker watches both tables.
 * clearAllTables empties them in one transaction. Each DAO is created lazily once and then shared
 * by all callers.
 */
package com.sf.whatsticker.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.sf.whatsticker.database.dao.StickerDao;
import com.sf.whatsticker.database.dao.StickerDao_Impl;
import com.sf.whatsticker.database.dao.StickerPackDao;
import com.sf.whatsticker.database.dao.StickerPackDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, together with the synchronized re-check in the getter, makes double-checked locking
   * hand other threads a fully constructed DAO.
   */
  private volatile StickerDao _stickerDao;

  private volatile StickerPackDao _stickerPackDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 must match the @Database version. The two hash strings passed at the end
    // identify this schema to RoomOpenHelper when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column names, types and NOT NULL flags here must match validateMigration below, or a
        // migrated file and a freshly created one would differ and validation would throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPack` (`identifier` TEXT NOT NULL, `name` TEXT, `publisher` TEXT, `tray_image_file` TEXT, `publisherEmail` TEXT, `publisherWebsite` TEXT, `privacyPolicyWebsite` TEXT, `licenseAgreementWebsite` TEXT, `iosAppStoreLink` TEXT, `tray_image` TEXT, `isPublic` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, `isLocalSticker` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `androidPlayStoreLink` TEXT, `isWhitelisted` INTEGER NOT NULL, PRIMARY KEY(`identifier`))");
        // id is an AUTOINCREMENT key. sticker_pack_id refers to a pack only by value, since no
        // foreign key is declared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sticker_pack_id` TEXT NOT NULL, `imageFileName` TEXT, `image_file` TEXT, `image_data` TEXT, `emojis` TEXT, `size` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 keeps a single identity-hash row, replaced on each create, for later
        // opens to compare against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5c916648f20964e1fc82c9847d9856c8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays and is overwritten when
        // the tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `StickerPack`");
        _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker is set up before user callbacks run,
        // so a callback that queries sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // This describes StickerPack as it must look after migrations: for each column its name,
        // affinity, not-null flag and primary-key position. The capacity of 16 equals the column
        // count.
        final HashMap<String, TableInfo.Column> _columnsStickerPack = new HashMap<String, TableInfo.Column>(16);
        // Position 1 makes identifier the only primary-key column; 0 marks the other columns as
        // outside the key.
        _columnsStickerPack.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 1));
        _columnsStickerPack.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStickerPack.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0));
        _columnsStickerPack.put("tray_image_file", new TableInfo.Column("tray_image_file", "TEXT", false, 0));
        _columnsStickerPack.put("publisherEmail", new TableInfo.Column("publisherEmail", "TEXT", false, 0));
        _columnsStickerPack.put("publisherWebsite", new TableInfo.Column("publisherWebsite", "TEXT", false, 0));
        _columnsStickerPack.put("privacyPolicyWebsite", new TableInfo.Column("privacyPolicyWebsite", "TEXT", false, 0));
        _columnsStickerPack.put("licenseAgreementWebsite", new TableInfo.Column("licenseAgreementWebsite", "TEXT", false, 0));
        _columnsStickerPack.put("iosAppStoreLink", new TableInfo.Column("iosAppStoreLink", "TEXT", false, 0));
        _columnsStickerPack.put("tray_image", new TableInfo.Column("tray_image", "TEXT", false, 0));
        _columnsStickerPack.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0));
        _columnsStickerPack.put("isFav", new TableInfo.Column("isFav", "INTEGER", true, 0));
        _columnsStickerPack.put("isLocalSticker", new TableInfo.Column("isLocalSticker", "INTEGER", true, 0));
        _columnsStickerPack.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0));
        _columnsStickerPack.put("androidPlayStoreLink", new TableInfo.Column("androidPlayStoreLink", "TEXT", false, 0));
        _columnsStickerPack.put("isWhitelisted", new TableInfo.Column("isWhitelisted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPack = new TableInfo("StickerPack", _columnsStickerPack, _foreignKeysStickerPack, _indicesStickerPack);
        final TableInfo _existingStickerPack = TableInfo.read(_db, "StickerPack");
        // Any difference, for example isLocalSticker added as nullable, throws and aborts the open
        // instead of running on a mismatched table.
        if (! _infoStickerPack.equals(_existingStickerPack)) {
          throw new IllegalStateException("Migration didn't properly handle StickerPack(com.sf.whatsticker.database.entity.StickerPack).\n"
                  + " Expected:\n" + _infoStickerPack + "\n"
                  + " Found:\n" + _existingStickerPack);
        }
        // The same check for Sticker: id is the key, and sticker_pack_id and size must be NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(7);
        _columnsSticker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSticker.put("sticker_pack_id", new TableInfo.Column("sticker_pack_id", "TEXT", true, 0));
        _columnsSticker.put("imageFileName", new TableInfo.Column("imageFileName", "TEXT", false, 0));
        _columnsSticker.put("image_file", new TableInfo.Column("image_file", "TEXT", false, 0));
        _columnsSticker.put("image_data", new TableInfo.Column("image_data", "TEXT", false, 0));
        _columnsSticker.put("emojis", new TableInfo.Column("emojis", "TEXT", false, 0));
        _columnsSticker.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
        if (! _infoSticker.equals(_existingSticker)) {
          throw new IllegalStateException("Migration didn't properly handle Sticker(com.sf.whatsticker.database.entity.Sticker).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
      }
    }, "5c916648f20964e1fc82c9847d9856c8", "f4bcb068a736b3bb669d08057860948a");
    // The helper gets the configured file name and the callback above, so creation, upgrade and
    // validation all pass through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to the tables named here notify InvalidationTracker observers.
    return new InvalidationTracker(this, "StickerPack","Sticker");
  }

  @Override
  public void clearAllTables() {
    // This throws if called on the main thread, because the deletes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so a failure leaves neither table emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StickerPack`");
      _db.execSQL("DELETE FROM `Sticker`");
      super.setTransactionSuccessful();
    } finally {
      // After the transaction ends, a full WAL checkpoint runs and then VACUUM shrinks the file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite cannot vacuum
      // inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StickerDao getStickerDao() {
    // The fast path reads the volatile field without locking. The second null check inside the
    // lock stops two racing threads from each building a DAO.
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  @Override
  public StickerPackDao getStickerPackDao() {
    // This uses the same double-checked locking as getStickerDao, on the same monitor.
    if (_stickerPackDao != null) {
      return _stickerPackDao;
    } else {
      synchronized(this) {
        if(_stickerPackDao == null) {
          _stickerPackDao = new StickerPackDao_Impl(this);
        }
        return _stickerPackDao;
      }
    }
  }
}
