/*
 * Declares the queries on the stickerpack table. Packs can be listed as entities or as open
 * Cursors, looked up by identifier, and filtered by the isLocalSticker and isFav flags. Callers
 * can also set the favourite flag, insert, update and delete packs, and read one pack's stickers
 * from the sticker table.
 */
package com.sf.whatsticker.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;
import android.database.Cursor;

import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import java.util.List;

@Dao
public interface StickerPackDao {

    @Query("SELECT * FROM stickerpack")
    List<StickerPack> getAll();

    /**
     * Returns an open Cursor over every column; the caller must close it.
     */
    @Query("SELECT * FROM stickerpack")
    Cursor getCursorAll();


    /**
     * Each column is renamed with AS so that a Cursor reader sees the sticker_pack_* and link
     * names; tray_image_file comes out as sticker_pack_icon. The caller must close the Cursor.
     */
    @Query("SELECT stickerpack.identifier AS sticker_pack_identifier," +
            " stickerpack.name AS sticker_pack_name , " +
            "stickerpack.publisher AS sticker_pack_publisher , " +
            "stickerpack.tray_image_file AS sticker_pack_icon , " +
            "stickerpack.androidPlayStoreLink AS android_play_store_link , " +
            "stickerpack.iosAppStoreLink AS ios_app_download_link , " +
            "stickerpack.publisherEmail AS sticker_pack_publisher_email , " +
            "stickerpack.publisherWebsite AS sticker_pack_publisher_website , " +
            "stickerpack.privacyPolicyWebsite AS sticker_pack_privacy_policy_website , " +
            "stickerpack.licenseAgreementWebsite AS sticker_pack_license_agreement_website " +
            "FROM stickerpack")
    Cursor getCursorAllWhatsapp();

    @Query("SELECT * FROM stickerpack WHERE identifier IN (:identifiers)")
    List<StickerPack> loadAllByIds(String[] identifiers);

    @Query("SELECT * FROM stickerpack WHERE identifier = :identifier")
    StickerPack findById(String identifier);

    @Query("SELECT * FROM stickerpack WHERE isLocalSticker = 1")
    List<StickerPack> findLocalStickerPacks();

    @Query("SELECT * FROM stickerpack WHERE isFav = 1")
    List<StickerPack> findByFav();

    @Query("SELECT * FROM stickerpack WHERE identifier = :identifier")
    Cursor findByCursorId(String identifier);

    @Query("SELECT * FROM sticker WHERE sticker_pack_id = :identifier")
    List<Sticker> loadAllStickers(String identifier);

    /**
     * Takes effect only on packs whose isLocalSticker is 0; a local pack's row stays unchanged,
     * unlike delFavStickerpack, which clears the flag on any pack.
     */
    @Query("UPDATE stickerpack SET isFav = :isFav WHERE isLocalSticker = 0 AND identifier = :id")
    void updateFavStickerpack(int isFav, String id);

    /**
     * Clears the pack's favourite flag; the row itself stays.
     */
    @Query("UPDATE stickerpack SET isFav = 0 WHERE identifier = :id")
    void delFavStickerpack(String id);

    @Query("DELETE FROM stickerpack WHERE identifier = :id")
    void deleteByIdentifier(String id);

    @Insert
    void insertAll(StickerPack... stickers);

    @Update
    void updateAll(StickerPack... stickers);

    @Delete
    void delete(StickerPack sticker);
}
