package com.sf.whatsticker;

import java.util.List;

/**
 * One sticker of an export pack. Field names match database.entity.Sticker, so the JSON Gson makes
 * of it reads back into the entity.
 */
public class Sticker {

    /**
     * The constructor does not set it, so it stays 0 until assigned.
     */
    public int id;

    /**
     * Name of the sticker's file in the cache directory; the provider serves it under this name.
     */
    public String imageFileName;

    /**
     * Kept apart from imageFileName; the provider reads only imageFileName.
     */
    public String image_file;

    /**
     * Base64 of the image bytes, when the pack was prepared for WhatsApp; empty otherwise.
     */
    public String image_data;

    /**
     * The provider joins these with commas, and null gives an empty string.
     */
    public List<String> emojis;

    public long size;

    /**
     * id and image_data are left unset here.
     */
    public Sticker(String imageFileName, String image_file, List<String> emojis, long size) {
        this.imageFileName = imageFileName;
        this.image_file = image_file;
        this.emojis = emojis;
        this.size = size;
    }
}
