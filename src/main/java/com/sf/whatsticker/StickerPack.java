package com.sf.whatsticker;

import java.util.List;

/**
 * A sticker pack as handed to WhatsApp. Field names match database.entity.StickerPack and
 * StickerPacks, so the JSON Gson makes of it (uploads, Hawk) reads back into them.
 */
public class StickerPack {

    public String identifier;

    public String name;

    public String publisher;

    /**
     * Base64 of the tray image, when the pack was prepared for WhatsApp; empty otherwise.
     */
    public String tray_image;

    /**
     * Name of the tray image's file in the cache directory.
     */
    public String tray_image_file;

    public String publisherEmail;

    public String publisherWebsite;

    public String privacyPolicyWebsite;

    public String licenseAgreementWebsite;

    public String iosAppStoreLink;

    public String androidPlayStoreLink;

    public boolean isFav;

    public boolean isPublic;

    /**
     * Null until setStickers is called, because the constructor never sets it.
     * StickerPackValidator counts a null list as zero stickers.
     */
    private List<Sticker> stickers;

    /**
     * Leaves tray_image, the two store links, isFav, isPublic and the sticker list at their
     * defaults. Set them afterwards when needed.
     */
    public StickerPack(String identifier, String name, String publisher, String tray_image_file,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.tray_image_file = tray_image_file;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
