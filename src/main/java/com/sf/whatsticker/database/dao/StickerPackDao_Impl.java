/*
 * Maps StickerPack objects to rows of the stickerpack table in a RoomDatabase and back, and also
 * reads rows of the sticker table for one pack. The constructor builds three entity adapters and
 * three shared statements over the same database handle. Every write method wraps one of them in a
 * begin, mark-success, end transaction, so a failure part way through leaves no partial change.
 * Read methods either copy each cursor row into a new StickerPack or Sticker and close the cursor
 * themselves, or hand the open Cursor to the caller, who must close it. Flags travel as integer 1
 * or 0 in the table, and text fields are bound as SQL NULL when the Java value is null.
 */
package com.sf.whatsticker.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sf.whatsticker.database.Converters;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Warnings are suppressed because the adapter fields are declared with raw types yet are called
 * with StickerPack arguments.
 */
@SuppressWarnings("unchecked")
public class StickerPackDao_Impl implements StickerPackDao {
  /**
   * Database handle used for every query, transaction and adapter; nothing in this class opens or
   * closes it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts whole StickerPack rows, binding all 16 columns in the order of the column list in its
   * query.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStickerPack;

  /**
   * Deletes the row matched by the identifier of the given StickerPack; no other field of the
   * object is read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStickerPack;

  /**
   * Rewrites all 16 columns of the row whose identifier equals the object's identifier.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStickerPack;

  /**
   * Deletes by a plain identifier string, so no StickerPack object is needed.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdentifier;

  /**
   * Sets isFav to a value chosen by the caller, but only on rows not marked as local.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavStickerpack;

  /**
   * Sets isFav to 0 for one identifier.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelFavStickerpack;

  /**
   * Builds every adapter and shared statement against the one database handle passed in; the SQL
   * returned by each createQuery is what that helper runs when a DAO method uses it.
   */
  public StickerPackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each anonymous subclass supplies its SQL text and a bind step that fills the placeholders
    // from one StickerPack.
    this.__insertionAdapterOfStickerPack = new EntityInsertionAdapter<StickerPack>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception instead of
        // replacing or skipping the row; insertAll's transaction then rolls back every pack in
        // that call.
        return "INSERT OR ABORT INTO `StickerPack`(`identifier`,`name`,`publisher`,`tray_image_file`,`publisherEmail`,`publisherWebsite`,`privacyPolicyWebsite`,`licenseAgreementWebsite`,`iosAppStoreLink`,`tray_image`,`isPublic`,`isFav`,`isLocalSticker`,`totalSize`,`androidPlayStoreLink`,`isWhitelisted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPack value) {
        if (value.identifier == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.identifier);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.publisher == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.publisher);
        }
        if (value.tray_image_file == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tray_image_file);
        }
        if (value.publisherEmail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.publisherEmail);
        }
        if (value.publisherWebsite == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publisherWebsite);
        }
        if (value.privacyPolicyWebsite == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.privacyPolicyWebsite);
        }
        if (value.licenseAgreementWebsite == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.licenseAgreementWebsite);
        }
        if (value.iosAppStoreLink == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.iosAppStoreLink);
        }
        if (value.tray_image == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.tray_image);
        }
        // Flags are stored as 1 or 0; the read methods turn any non-zero value back into true.
        stmt.bindLong(11, value.isPublic ? 1 : 0);
        stmt.bindLong(12, value.isFav ? 1 : 0);
        stmt.bindLong(13, value.isLocalSticker ? 1 : 0);
        // totalSize and the four flags are bound with no null check, unlike the text columns, so
        // every row written here holds a number in these columns.
        stmt.bindLong(14, value.totalSize);
        if (value.androidPlayStoreLink == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.androidPlayStoreLink);
        }
        stmt.bindLong(16, value.isWhitelisted ? 1 : 0);
      }
    };
    this.__deletionAdapterOfStickerPack = new EntityDeletionOrUpdateAdapter<StickerPack>(__db) {
      @Override
      public String createQuery() {
        // Only the identifier is bound, so a StickerPack with just its identifier set is enough to
        // delete the row. A null identifier binds NULL, and since NULL = NULL is not true in SQL,
        // nothing is deleted.
        return "DELETE FROM `StickerPack` WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPack value) {
        if (value.identifier == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.identifier);
        }
      }
    };
    this.__updateAdapterOfStickerPack = new EntityDeletionOrUpdateAdapter<StickerPack>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT here too: if the new values break a constraint, the update throws and updateAll
        // rolls back every pack in that call.
        return "UPDATE OR ABORT `StickerPack` SET `identifier` = ?,`name` = ?,`publisher` = ?,`tray_image_file` = ?,`publisherEmail` = ?,`publisherWebsite` = ?,`privacyPolicyWebsite` = ?,`licenseAgreementWebsite` = ?,`iosAppStoreLink` = ?,`tray_image` = ?,`isPublic` = ?,`isFav` = ?,`isLocalSticker` = ?,`totalSize` = ?,`androidPlayStoreLink` = ?,`isWhitelisted` = ? WHERE `identifier` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerPack value) {
        if (value.identifier == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.identifier);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.publisher == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.publisher);
        }
        if (value.tray_image_file == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tray_image_file);
        }
        if (value.publisherEmail == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.publisherEmail);
        }
        if (value.publisherWebsite == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publisherWebsite);
        }
        if (value.privacyPolicyWebsite == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.privacyPolicyWebsite);
        }
        if (value.licenseAgreementWebsite == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.licenseAgreementWebsite);
        }
        if (value.iosAppStoreLink == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.iosAppStoreLink);
        }
        if (value.tray_image == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.tray_image);
        }
        stmt.bindLong(11, value.isPublic ? 1 : 0);
        stmt.bindLong(12, value.isFav ? 1 : 0);
        stmt.bindLong(13, value.isLocalSticker ? 1 : 0);
        stmt.bindLong(14, value.totalSize);
        if (value.androidPlayStoreLink == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.androidPlayStoreLink);
        }
        stmt.bindLong(16, value.isWhitelisted ? 1 : 0);
        // Example: a pack with identifier "a" and a new name binds "a" at 1 and at 17, so only row
        // "a" is rewritten and it keeps "a" as its identifier.
        if (value.identifier == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.identifier);
        }
      }
    };
    // Shared statements are compiled once and reused across calls; each use must pair acquire with
    // release so the next call can take the statement again.
    this.__preparedStmtOfDeleteByIdentifier = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter but keyed by a raw string; the lower-case table name
        // works because SQLite table names are not case-sensitive.
        String _query = "DELETE FROM stickerpack WHERE identifier = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFavStickerpack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The isLocalSticker = 0 guard means a pack flagged as local keeps its isFav value
        // whatever is passed in.
        String _query = "UPDATE stickerpack SET isFav = ? WHERE isLocalSticker = 0 AND identifier = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelFavStickerpack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE stickerpack SET isFav = 0 WHERE identifier = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every pack in one transaction: either all rows are written, or insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls all of them back. An empty call
   * commits an empty transaction.
   */
  @Override
  public void insertAll(StickerPack... stickerPacks) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerPack.insert(stickerPacks);
      // Success must be marked after the write and before endTransaction; an exception jumps past
      // this line, which is what makes endTransaction roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes one row by the pack's identifier inside a transaction; a pack with no matching row
   * changes nothing and raises no error.
   */
  @Override
  public void delete(StickerPack stickerPack) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfStickerPack.handle(stickerPack);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update statement once per pack in one transaction; a pack whose
   * identifier matches no row is left alone, so this method never inserts.
   */
  @Override
  public void updateAll(StickerPack... stickerPacks) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStickerPack.handleMultiple(stickerPacks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement, binds the identifier, runs it inside a transaction, and
   * releases the statement in finally after endTransaction, so it is handed back whether or not
   * the delete throws. A null identifier matches no row.
   */
  @Override
  public void deleteByIdentifier(String identifier) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdentifier.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      // executeUpdateDelete returns the count of affected rows, which is dropped here, so the
      // caller cannot tell whether anything was deleted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdentifier.release(_stmt);
    }
  }

  /**
   * fav is bound as a raw integer, not a flag, so the column holds whatever is passed. Example:
   * fav = 1 on a non-local pack makes findByFav return it; fav = 0 clears it; fav = 2 makes getAll
   * read isFav as true, yet findByFav, which tests isFav = 1, skips that row.
   */
  @Override
  public void updateFavStickerpack(int fav, String identifier) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavStickerpack.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Argument order follows the SQL: position 1 is the new isFav value and position 2 is the
      // identifier in the WHERE clause.
      _stmt.bindLong(_argIndex, fav);
      _argIndex = 2;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavStickerpack.release(_stmt);
    }
  }

  /**
   * Clears only the favourite flag; local packs are not excluded.
   */
  @Override
  public void delFavStickerpack(String identifier) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelFavStickerpack.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (identifier == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, identifier);
      }
      // Writes 0 even when the row already holds 0, so calling this twice for the same identifier
      // has the same result as calling it once.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelFavStickerpack.release(_stmt);
    }
  }

  /**
   * Reads every row into a new list, one StickerPack per row, in whatever order SQLite returns,
   * since the query has no ORDER BY. An empty table gives an empty list, never null. The cursor is
   * closed and the pooled query released in finally, so the returned objects hold no database
   * resources.
   */
  @Override
  public List<StickerPack> getAll() {
    final String _sql = "SELECT * FROM stickerpack";
    // acquire takes a query object from Room's pool, sized for zero arguments; the release in
    // finally returns it for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if any of these columns is absent, so a renamed column fails here rather than reading the
      // wrong data.
      final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("identifier");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfTrayImageFile = _cursor.getColumnIndexOrThrow("tray_image_file");
      final int _cursorIndexOfPublisherEmail = _cursor.getColumnIndexOrThrow("publisherEmail");
      final int _cursorIndexOfPublisherWebsite = _cursor.getColumnIndexOrThrow("publisherWebsite");
      final int _cursorIndexOfPrivacyPolicyWebsite = _cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
      final int _cursorIndexOfLicenseAgreementWebsite = _cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
      final int _cursorIndexOfIosAppStoreLink = _cursor.getColumnIndexOrThrow("iosAppStoreLink");
      final int _cursorIndexOfTrayImage = _cursor.getColumnIndexOrThrow("tray_image");
      final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("isPublic");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("isFav");
      final int _cursorIndexOfIsLocalSticker = _cursor.getColumnIndexOrThrow("isLocalSticker");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfAndroidPlayStoreLink = _cursor.getColumnIndexOrThrow("androidPlayStoreLink");
      final int _cursorIndexOfIsWhitelisted = _cursor.getColumnIndexOrThrow("isWhitelisted");
      // getCount sizes the list to the row count up front, so adding rows does not grow it.
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPack _item;
        _item = new StickerPack();
        _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.tray_image_file = _cursor.getString(_cursorIndexOfTrayImageFile);
        _item.publisherEmail = _cursor.getString(_cursorIndexOfPublisherEmail);
        _item.publisherWebsite = _cursor.getString(_cursorIndexOfPublisherWebsite);
        _item.privacyPolicyWebsite = _cursor.getString(_cursorIndexOfPrivacyPolicyWebsite);
        _item.licenseAgreementWebsite = _cursor.getString(_cursorIndexOfLicenseAgreementWebsite);
        _item.iosAppStoreLink = _cursor.getString(_cursorIndexOfIosAppStoreLink);
        _item.tray_image = _cursor.getString(_cursorIndexOfTrayImage);
        // Each flag comes back as an int and becomes true for any non-zero value, matching the 1
        // or 0 written by the adapters.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.isPublic = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _item.isFav = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocalSticker);
        _item.isLocalSticker = _tmp_2 != 0;
        _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.androidPlayStoreLink = _cursor.getString(_cursorIndexOfAndroidPlayStoreLink);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWhitelisted);
        _item.isWhitelisted = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the open cursor over all rows without reading it; the caller owns the cursor and must
   * close it. Its columns carry the table's own names, not the aliases of the ten-column cursor
   * method below.
   */
  @Override
  public Cursor getCursorAll() {
    final String _sql = "SELECT * FROM stickerpack";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  /**
   * Builds the IN list at call time with one placeholder per id, since SQL cannot bind an array to
   * a single placeholder. Example: {"a","b","c"} gives IN (?,?,?) with "a" at 1, "b" at 2 and "c"
   * at 3. A null array throws NullPointerException at its length, and a null element binds NULL,
   * which matches no row. An id given twice still yields its row once, and the result order need
   * not follow the input order.
   */
  @Override
  public List<StickerPack> loadAllByIds(String[] stickerIds) {
    StringBuilder stringBuilder = StringUtil.newStringBuilder();
    stringBuilder.append("SELECT * FROM stickerpack WHERE identifier IN (");
    final int _inputSize = stickerIds.length;
    StringUtil.appendPlaceholders(stringBuilder, _inputSize);
    stringBuilder.append(")");
    final String _sql = stringBuilder.toString();
    // The argument count must equal the number of placeholders so the pooled query has a slot for
    // every binding.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : stickerIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Positions start at 1 and advance once per id, null ones included, which keeps each id
      // aligned with its placeholder.
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("identifier");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfTrayImageFile = _cursor.getColumnIndexOrThrow("tray_image_file");
      final int _cursorIndexOfPublisherEmail = _cursor.getColumnIndexOrThrow("publisherEmail");
      final int _cursorIndexOfPublisherWebsite = _cursor.getColumnIndexOrThrow("publisherWebsite");
      final int _cursorIndexOfPrivacyPolicyWebsite = _cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
      final int _cursorIndexOfLicenseAgreementWebsite = _cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
      final int _cursorIndexOfIosAppStoreLink = _cursor.getColumnIndexOrThrow("iosAppStoreLink");
      final int _cursorIndexOfTrayImage = _cursor.getColumnIndexOrThrow("tray_image");
      final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("isPublic");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("isFav");
      final int _cursorIndexOfIsLocalSticker = _cursor.getColumnIndexOrThrow("isLocalSticker");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfAndroidPlayStoreLink = _cursor.getColumnIndexOrThrow("androidPlayStoreLink");
      final int _cursorIndexOfIsWhitelisted = _cursor.getColumnIndexOrThrow("isWhitelisted");
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPack _item_1;
        _item_1 = new StickerPack();
        _item_1.identifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item_1.tray_image_file = _cursor.getString(_cursorIndexOfTrayImageFile);
        _item_1.publisherEmail = _cursor.getString(_cursorIndexOfPublisherEmail);
        _item_1.publisherWebsite = _cursor.getString(_cursorIndexOfPublisherWebsite);
        _item_1.privacyPolicyWebsite = _cursor.getString(_cursorIndexOfPrivacyPolicyWebsite);
        _item_1.licenseAgreementWebsite = _cursor.getString(_cursorIndexOfLicenseAgreementWebsite);
        _item_1.iosAppStoreLink = _cursor.getString(_cursorIndexOfIosAppStoreLink);
        _item_1.tray_image = _cursor.getString(_cursorIndexOfTrayImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item_1.isPublic = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _item_1.isFav = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocalSticker);
        _item_1.isLocalSticker = _tmp_2 != 0;
        _item_1.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item_1.androidPlayStoreLink = _cursor.getString(_cursorIndexOfAndroidPlayStoreLink);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWhitelisted);
        _item_1.isWhitelisted = _tmp_3 != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the matching row as a StickerPack, or null when nothing matches, including for a null
   * identifier, since NULL never equals a value in SQL; callers must check for null.
   */
  @Override
  public StickerPack findById(String identifier) {
    final String _sql = "SELECT * FROM stickerpack WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("identifier");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfTrayImageFile = _cursor.getColumnIndexOrThrow("tray_image_file");
      final int _cursorIndexOfPublisherEmail = _cursor.getColumnIndexOrThrow("publisherEmail");
      final int _cursorIndexOfPublisherWebsite = _cursor.getColumnIndexOrThrow("publisherWebsite");
      final int _cursorIndexOfPrivacyPolicyWebsite = _cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
      final int _cursorIndexOfLicenseAgreementWebsite = _cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
      final int _cursorIndexOfIosAppStoreLink = _cursor.getColumnIndexOrThrow("iosAppStoreLink");
      final int _cursorIndexOfTrayImage = _cursor.getColumnIndexOrThrow("tray_image");
      final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("isPublic");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("isFav");
      final int _cursorIndexOfIsLocalSticker = _cursor.getColumnIndexOrThrow("isLocalSticker");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfAndroidPlayStoreLink = _cursor.getColumnIndexOrThrow("androidPlayStoreLink");
      final int _cursorIndexOfIsWhitelisted = _cursor.getColumnIndexOrThrow("isWhitelisted");
      final StickerPack _result;
      // moveToFirst both tests for a row and positions the cursor on it; any further matching rows
      // are never read.
      if(_cursor.moveToFirst()) {
        _result = new StickerPack();
        _result.identifier = _cursor.getString(_cursorIndexOfIdentifier);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _result.tray_image_file = _cursor.getString(_cursorIndexOfTrayImageFile);
        _result.publisherEmail = _cursor.getString(_cursorIndexOfPublisherEmail);
        _result.publisherWebsite = _cursor.getString(_cursorIndexOfPublisherWebsite);
        _result.privacyPolicyWebsite = _cursor.getString(_cursorIndexOfPrivacyPolicyWebsite);
        _result.licenseAgreementWebsite = _cursor.getString(_cursorIndexOfLicenseAgreementWebsite);
        _result.iosAppStoreLink = _cursor.getString(_cursorIndexOfIosAppStoreLink);
        _result.tray_image = _cursor.getString(_cursorIndexOfTrayImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _result.isPublic = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _result.isFav = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocalSticker);
        _result.isLocalSticker = _tmp_2 != 0;
        _result.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _result.androidPlayStoreLink = _cursor.getString(_cursorIndexOfAndroidPlayStoreLink);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWhitelisted);
        _result.isWhitelisted = _tmp_3 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the same query as findById but returns the open cursor, positioned before the first row;
   * the caller must move it and close it.
   */
  @Override
  public Cursor findByCursorId(String identifier) {
    final String _sql = "SELECT * FROM stickerpack WHERE identifier = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    return __db.query(_statement);
  }

  /**
   * Returns ten text columns of every pack under fixed alias names, such as identifier as
   * sticker_pack_identifier and tray_image_file as sticker_pack_icon. Anything reading this cursor
   * by column name needs these aliases, not the table's names. The flags, totalSize and tray_image
   * are not included, and the caller must close the cursor.
   */
  @Override
  public Cursor getCursorAllWhatsapp() {
    final String _sql = "SELECT stickerpack.identifier AS sticker_pack_identifier, stickerpack.name AS sticker_pack_name , stickerpack.publisher AS sticker_pack_publisher , stickerpack.tray_image_file AS sticker_pack_icon , stickerpack.androidPlayStoreLink AS android_play_store_link , stickerpack.iosAppStoreLink AS ios_app_download_link , stickerpack.publisherEmail AS sticker_pack_publisher_email , stickerpack.publisherWebsite AS sticker_pack_publisher_website , stickerpack.privacyPolicyWebsite AS sticker_pack_privacy_policy_website , stickerpack.licenseAgreementWebsite AS sticker_pack_license_agreement_website FROM stickerpack";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.query(_statement);
  }

  /**
   * Uses the same row mapping as getAll, limited to rows whose isFav is exactly 1; values other
   * than 0 and 1 can only come from updateFavStickerpack, as traced there.
   */
  @Override
  public List<StickerPack> findByFav() {
    final String _sql = "SELECT * FROM stickerpack WHERE isFav = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("identifier");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfTrayImageFile = _cursor.getColumnIndexOrThrow("tray_image_file");
      final int _cursorIndexOfPublisherEmail = _cursor.getColumnIndexOrThrow("publisherEmail");
      final int _cursorIndexOfPublisherWebsite = _cursor.getColumnIndexOrThrow("publisherWebsite");
      final int _cursorIndexOfPrivacyPolicyWebsite = _cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
      final int _cursorIndexOfLicenseAgreementWebsite = _cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
      final int _cursorIndexOfIosAppStoreLink = _cursor.getColumnIndexOrThrow("iosAppStoreLink");
      final int _cursorIndexOfTrayImage = _cursor.getColumnIndexOrThrow("tray_image");
      final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("isPublic");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("isFav");
      final int _cursorIndexOfIsLocalSticker = _cursor.getColumnIndexOrThrow("isLocalSticker");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfAndroidPlayStoreLink = _cursor.getColumnIndexOrThrow("androidPlayStoreLink");
      final int _cursorIndexOfIsWhitelisted = _cursor.getColumnIndexOrThrow("isWhitelisted");
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPack _item;
        _item = new StickerPack();
        _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.tray_image_file = _cursor.getString(_cursorIndexOfTrayImageFile);
        _item.publisherEmail = _cursor.getString(_cursorIndexOfPublisherEmail);
        _item.publisherWebsite = _cursor.getString(_cursorIndexOfPublisherWebsite);
        _item.privacyPolicyWebsite = _cursor.getString(_cursorIndexOfPrivacyPolicyWebsite);
        _item.licenseAgreementWebsite = _cursor.getString(_cursorIndexOfLicenseAgreementWebsite);
        _item.iosAppStoreLink = _cursor.getString(_cursorIndexOfIosAppStoreLink);
        _item.tray_image = _cursor.getString(_cursorIndexOfTrayImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.isPublic = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _item.isFav = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocalSticker);
        _item.isLocalSticker = _tmp_2 != 0;
        _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.androidPlayStoreLink = _cursor.getString(_cursorIndexOfAndroidPlayStoreLink);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWhitelisted);
        _item.isWhitelisted = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same row mapping as getAll, limited to rows with isLocalSticker = 1; these are rows
   * that updateFavStickerpack never changes.
   */
  @Override
  public List<StickerPack> findLocalStickerPacks() {
    final String _sql = "SELECT * FROM stickerpack WHERE isLocalSticker = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfIdentifier = _cursor.getColumnIndexOrThrow("identifier");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfTrayImageFile = _cursor.getColumnIndexOrThrow("tray_image_file");
      final int _cursorIndexOfPublisherEmail = _cursor.getColumnIndexOrThrow("publisherEmail");
      final int _cursorIndexOfPublisherWebsite = _cursor.getColumnIndexOrThrow("publisherWebsite");
      final int _cursorIndexOfPrivacyPolicyWebsite = _cursor.getColumnIndexOrThrow("privacyPolicyWebsite");
      final int _cursorIndexOfLicenseAgreementWebsite = _cursor.getColumnIndexOrThrow("licenseAgreementWebsite");
      final int _cursorIndexOfIosAppStoreLink = _cursor.getColumnIndexOrThrow("iosAppStoreLink");
      final int _cursorIndexOfTrayImage = _cursor.getColumnIndexOrThrow("tray_image");
      final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("isPublic");
      final int _cursorIndexOfIsFav = _cursor.getColumnIndexOrThrow("isFav");
      final int _cursorIndexOfIsLocalSticker = _cursor.getColumnIndexOrThrow("isLocalSticker");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfAndroidPlayStoreLink = _cursor.getColumnIndexOrThrow("androidPlayStoreLink");
      final int _cursorIndexOfIsWhitelisted = _cursor.getColumnIndexOrThrow("isWhitelisted");
      final List<StickerPack> _result = new ArrayList<StickerPack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPack _item;
        _item = new StickerPack();
        _item.identifier = _cursor.getString(_cursorIndexOfIdentifier);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.tray_image_file = _cursor.getString(_cursorIndexOfTrayImageFile);
        _item.publisherEmail = _cursor.getString(_cursorIndexOfPublisherEmail);
        _item.publisherWebsite = _cursor.getString(_cursorIndexOfPublisherWebsite);
        _item.privacyPolicyWebsite = _cursor.getString(_cursorIndexOfPrivacyPolicyWebsite);
        _item.licenseAgreementWebsite = _cursor.getString(_cursorIndexOfLicenseAgreementWebsite);
        _item.iosAppStoreLink = _cursor.getString(_cursorIndexOfIosAppStoreLink);
        _item.tray_image = _cursor.getString(_cursorIndexOfTrayImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
        _item.isPublic = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFav);
        _item.isFav = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLocalSticker);
        _item.isLocalSticker = _tmp_2 != 0;
        _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.androidPlayStoreLink = _cursor.getString(_cursorIndexOfAndroidPlayStoreLink);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWhitelisted);
        _item.isWhitelisted = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads rows of the sticker table, not stickerpack, for one pack id; a null id matches nothing
   * and an id with no stickers gives an empty list.
   */
  @Override
  public List<Sticker> loadAllStickers(String sticker_pack_id) {
    final String _sql = "SELECT * FROM sticker WHERE sticker_pack_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sticker_pack_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sticker_pack_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // These column names belong to the sticker table, so this method depends on that table's
      // columns as well as on the stickerpack ones used above.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStickerPackId = _cursor.getColumnIndexOrThrow("sticker_pack_id");
      final int _cursorIndexOfImageFileName = _cursor.getColumnIndexOrThrow("imageFileName");
      final int _cursorIndexOfImageFile = _cursor.getColumnIndexOrThrow("image_file");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("image_data");
      final int _cursorIndexOfEmojis = _cursor.getColumnIndexOrThrow("emojis");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sticker _item;
        _item = new Sticker();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.sticker_pack_id = _cursor.getString(_cursorIndexOfStickerPackId);
        _item.imageFileName = _cursor.getString(_cursorIndexOfImageFileName);
        _item.image_file = _cursor.getString(_cursorIndexOfImageFile);
        _item.image_data = _cursor.getString(_cursorIndexOfImageData);
        // The emojis column holds a single string that Converters.fromString turns into the
        // field's type, so this read must agree with the form in which the column was written.
        _item.emojis = Converters.fromString(_cursor.getString(_cursorIndexOfEmojis));
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
