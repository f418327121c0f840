/*
 * Declares the queries on the sticker table: reading stickers all at once, by image file name or
 * by owning pack id, and inserting and deleting them. One query hands back a raw Cursor with
 * renamed columns. The Converters type converter lets each sticker's emoji list be kept in a
 * single column.
 */
package com.sf.whatsticker.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.TypeConverters;
import android.database.Cursor;

import com.sf.whatsticker.database.Converters;
import com.sf.whatsticker.database.entity.Sticker;

import java.util.List;

@Dao
@TypeConverters({Converters.class})
public interface StickerDao {

    @Query("SELECT * FROM sticker")
    List<Sticker> getAll();

    @Query("SELECT * FROM sticker WHERE imageFileName IN (:imageFileNames)")
    List<Sticker> loadAllByImageFileNames(String[] imageFileNames);

    @Query("SELECT * FROM sticker WHERE imageFileName = :imageFileName")
    Sticker findByImageFileName(String imageFileName);

    @Query("SELECT * FROM sticker WHERE sticker_pack_id = :identifier")
    List<Sticker> loadAllStickers(String identifier);

    @Insert
    void insertAll(Sticker... stickers);

    @Delete
    void delete(Sticker sticker);


    // Returns only three columns under aliases, with the emoji column named
    // sticker_pack_publisher; the caller gets an open Cursor and must close it.
    @Query("SELECT id AS sticker_id, imageFileName AS sticker_file_name , emojis AS sticker_pack_publisher FROM sticker WHERE sticker_pack_id = :identifier")
    Cursor loadStickerbyId(String identifier);

    @Query("DELETE FROM sticker WHERE sticker_pack_id = :id")
    void deleteByIdentifier(String id);

    @Query("DELETE FROM sticker WHERE id = :id")
    void deleteStickerById(int id);
}
