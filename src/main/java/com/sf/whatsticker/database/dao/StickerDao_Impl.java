/*
 * Implements StickerDao against a RoomDatabase by binding SQL statements by hand and copying
 * cursor rows into Sticker objects. Each write method wraps its statement in a transaction that
 * commits only if the work finishes without an exception. Each read method acquires a pooled
 * RoomSQLiteQuery, binds its arguments, copies every row into a new Sticker, then closes the
 * cursor and releases the query. The insert statement, the delete statement and the two
 * delete-by-column statements are built once in the constructor and reused by every call on the
 * same instance. Emoji lists pass through Converters in both directions, and loadStickerbyId is
 * the only method that returns its cursor open instead of building objects.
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

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class StickerDao_Impl implements StickerDao {
  /**
   * Database that every statement and query below runs against; the adapters and shared statements
   * are tied to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for each Sticker passed to insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSticker;

  /**
   * Removes a Sticker by matching its id alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSticker;

  /**
   * A single compiled statement reused across calls; each acquire must be paired with a release so
   * that the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdentifier;

  /**
   * Follows the same acquire and release rule as the pack-id delete, but is keyed by sticker id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerById;

  public StickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSticker = new EntityInsertionAdapter<Sticker>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL rather than 0. OR ABORT makes a constraint
        // conflict throw, which in insertAll rolls back the whole batch.
        return "INSERT OR ABORT INTO `Sticker`(`id`,`sticker_pack_id`,`imageFileName`,`image_file`,`image_data`,`emojis`,`size`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sticker value) {
        // Parameter indexes 1 to 7 follow the column order of the INSERT above; each String field
        // that is null is bound explicitly as NULL rather than passed to bindString.
        stmt.bindLong(1, value.id);
        if (value.sticker_pack_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sticker_pack_id);
        }
        if (value.imageFileName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageFileName);
        }
        if (value.image_file == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.image_file);
        }
        if (value.image_data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image_data);
        }
        final String _tmp;
        // Converters flattens the emoji list into one string; if that yields null, the column is
        // bound as NULL.
        _tmp = Converters.fromArrayList(value.emojis);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindLong(7, value.size);
      }
    };
    this.__deletionAdapterOfSticker = new EntityDeletionOrUpdateAdapter<Sticker>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed Sticker have no effect on which
        // row is removed.
        return "DELETE FROM `Sticker` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sticker value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteByIdentifier = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker WHERE sticker_pack_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStickerById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(Sticker... stickers) {
    // The transaction commits only if setTransactionSuccessful is reached. An exception from any
    // insert skips that call, and endTransaction in finally then rolls back every row of the
    // batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSticker.insert(stickers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Sticker sticker) {
    __db.beginTransaction();
    try {
      // A Sticker whose id matches no row removes nothing and raises no error.
      __deletionAdapterOfSticker.handle(sticker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByIdentifier(String id) {
    // The shared statement is taken before the transaction and handed back in finally after the
    // transaction ends, so later calls can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdentifier.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id is bound as NULL; since sticker_pack_id = NULL is never true in SQL, such a call
      // deletes no rows.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdentifier.release(_stmt);
    }
  }

  @Override
  public void deleteStickerById(int id) {
    // Uses the same acquire, transaction and release sequence as deleteByIdentifier, binding the
    // int id as a long.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStickerById.release(_stmt);
    }
  }

  @Override
  public List<Sticker> getAll() {
    final String _sql = "SELECT * FROM sticker";
    // Takes a pooled query with zero bind arguments; it must be released after the cursor is
    // closed, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of the seven columns.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStickerPackId = _cursor.getColumnIndexOrThrow("sticker_pack_id");
      final int _cursorIndexOfImageFileName = _cursor.getColumnIndexOrThrow("imageFileName");
      final int _cursorIndexOfImageFile = _cursor.getColumnIndexOrThrow("image_file");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("image_data");
      final int _cursorIndexOfEmojis = _cursor.getColumnIndexOrThrow("emojis");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      // The list is presized to the row count; with no rows the loop never runs and an empty list,
      // not null, is returned.
      final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sticker _item;
        _item = new Sticker();
        final int _tmpId;
        // Each field is copied from its own column; SQL NULLs in String columns come back as null
        // fields.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpSticker_pack_id;
        _tmpSticker_pack_id = _cursor.getString(_cursorIndexOfStickerPackId);
        _item.sticker_pack_id = _tmpSticker_pack_id;
        final String _tmpImageFileName;
        _tmpImageFileName = _cursor.getString(_cursorIndexOfImageFileName);
        _item.imageFileName = _tmpImageFileName;
        final String _tmpImage_file;
        _tmpImage_file = _cursor.getString(_cursorIndexOfImageFile);
        _item.image_file = _tmpImage_file;
        final String _tmpImage_data;
        _tmpImage_data = _cursor.getString(_cursorIndexOfImageData);
        _item.image_data = _tmpImage_data;
        final List<String> _tmpEmojis;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEmojis);
        // Converters turns the stored string back into the emoji list.
        _tmpEmojis = Converters.fromString(_tmp);
        _item.emojis = _tmpEmojis;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.size = _tmpSize;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is returned to the pool, and both steps run even if
      // copying a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Sticker> loadAllByImageFileNames(String[] imageFileNames) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM sticker WHERE imageFileName IN (");
    // A null array throws NullPointerException here, before any query is acquired.
    final int _inputSize = imageFileNames.length;
    // One placeholder is added per name: for three names the SQL ends in IN (?,?,?) and the loop
    // below binds indexes 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholder count so that the acquired query has a bind
    // slot for every name.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : imageFileNames) {
      // A null name is bound as NULL, which matches no row, because comparing with NULL inside IN
      // is never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // From here the row copying matches getAll; the row object is named _item_1 because _item is
    // already the loop variable above.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStickerPackId = _cursor.getColumnIndexOrThrow("sticker_pack_id");
      final int _cursorIndexOfImageFileName = _cursor.getColumnIndexOrThrow("imageFileName");
      final int _cursorIndexOfImageFile = _cursor.getColumnIndexOrThrow("image_file");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("image_data");
      final int _cursorIndexOfEmojis = _cursor.getColumnIndexOrThrow("emojis");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sticker _item_1;
        _item_1 = new Sticker();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpSticker_pack_id;
        _tmpSticker_pack_id = _cursor.getString(_cursorIndexOfStickerPackId);
        _item_1.sticker_pack_id = _tmpSticker_pack_id;
        final String _tmpImageFileName;
        _tmpImageFileName = _cursor.getString(_cursorIndexOfImageFileName);
        _item_1.imageFileName = _tmpImageFileName;
        final String _tmpImage_file;
        _tmpImage_file = _cursor.getString(_cursorIndexOfImageFile);
        _item_1.image_file = _tmpImage_file;
        final String _tmpImage_data;
        _tmpImage_data = _cursor.getString(_cursorIndexOfImageData);
        _item_1.image_data = _tmpImage_data;
        final List<String> _tmpEmojis;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEmojis);
        _tmpEmojis = Converters.fromString(_tmp);
        _item_1.emojis = _tmpEmojis;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item_1.size = _tmpSize;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sticker findByImageFileName(String imageFileName) {
    final String _sql = "SELECT * FROM sticker WHERE imageFileName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which matches nothing, so the method then returns null.
    if (imageFileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageFileName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStickerPackId = _cursor.getColumnIndexOrThrow("sticker_pack_id");
      final int _cursorIndexOfImageFileName = _cursor.getColumnIndexOrThrow("imageFileName");
      final int _cursorIndexOfImageFile = _cursor.getColumnIndexOrThrow("image_file");
      final int _cursorIndexOfImageData = _cursor.getColumnIndexOrThrow("image_data");
      final int _cursorIndexOfEmojis = _cursor.getColumnIndexOrThrow("emojis");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final Sticker _result;
      // Only the first matching row is copied; if several stickers share the image file name, the
      // others are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Sticker();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpSticker_pack_id;
        _tmpSticker_pack_id = _cursor.getString(_cursorIndexOfStickerPackId);
        _result.sticker_pack_id = _tmpSticker_pack_id;
        final String _tmpImageFileName;
        _tmpImageFileName = _cursor.getString(_cursorIndexOfImageFileName);
        _result.imageFileName = _tmpImageFileName;
        final String _tmpImage_file;
        _tmpImage_file = _cursor.getString(_cursorIndexOfImageFile);
        _result.image_file = _tmpImage_file;
        final String _tmpImage_data;
        _tmpImage_data = _cursor.getString(_cursorIndexOfImageData);
        _result.image_data = _tmpImage_data;
        final List<String> _tmpEmojis;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEmojis);
        _tmpEmojis = Converters.fromString(_tmp);
        _result.emojis = _tmpEmojis;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.size = _tmpSize;
      } else {
        // No matching row yields null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Sticker> loadAllStickers(String identifier) {
    final String _sql = "SELECT * FROM sticker WHERE sticker_pack_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Runs the same query as StickerPackDao.loadAllStickers; a null identifier binds NULL and
    // gives an empty list.
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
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
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpSticker_pack_id;
        _tmpSticker_pack_id = _cursor.getString(_cursorIndexOfStickerPackId);
        _item.sticker_pack_id = _tmpSticker_pack_id;
        final String _tmpImageFileName;
        _tmpImageFileName = _cursor.getString(_cursorIndexOfImageFileName);
        _item.imageFileName = _tmpImageFileName;
        final String _tmpImage_file;
        _tmpImage_file = _cursor.getString(_cursorIndexOfImageFile);
        _item.image_file = _tmpImage_file;
        final String _tmpImage_data;
        _tmpImage_data = _cursor.getString(_cursorIndexOfImageData);
        _item.image_data = _tmpImage_data;
        final List<String> _tmpEmojis;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEmojis);
        _tmpEmojis = Converters.fromString(_tmp);
        _item.emojis = _tmpEmojis;
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.size = _tmpSize;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rows carry the aliases sticker_id, sticker_file_name and sticker_pack_publisher, so readers
   * must look columns up by those names.
   */
  @Override
  public Cursor loadStickerbyId(String identifier) {
    final String _sql = "SELECT id AS sticker_id, imageFileName AS sticker_file_name , emojis AS sticker_pack_publisher FROM sticker WHERE sticker_pack_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (identifier == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, identifier);
    }
    // The cursor is returned open; the caller owns it and must close it.
    final Cursor _result = __db.query(_statement);
    return _result;
  }
}
