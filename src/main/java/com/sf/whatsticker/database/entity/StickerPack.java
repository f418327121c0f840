/*
 * Stores one sticker pack as a Room table row keyed by its identifier, which Sticker rows repeat
 * in sticker_pack_id.
 */
package com.sf.whatsticker.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class StickerPack {

    /**
     * Not generated, so each insert must supply its own non-null identifier.
     */
    @PrimaryKey
    @NonNull
    public String identifier;

    public boolean isWhitelisted;

    public boolean isPublic;

    public String name;

    public String publisher;

    public String tray_image;

    public String tray_image_file;

    public boolean isFav;

    public String publisherWebsite;

    public String publisherEmail;

    public String licenseAgreementWebsite;

    public String privacyPolicyWebsite;

    public String iosAppStoreLink;

    public String androidPlayStoreLink;

    public long totalSize;

    /**
     * The default holds for packs built in code; rows read back take the stored value.
     */
    public boolean isLocalSticker = false;


}
