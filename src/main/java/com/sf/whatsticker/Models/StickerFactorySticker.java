/*
 * Base64-decodes the stickers field into text, and decode() goes on to parse that text as JSON
 * into StickerPacks with Gson.
 */
package com.sf.whatsticker.Models;

import android.util.Base64;

import com.google.gson.Gson;
import com.sf.whatsticker.StickerPacks;

public class StickerFactorySticker {
    public String stickers;

    public String decodeStr() {
        return new String(Base64.decode(this.stickers, Base64.NO_WRAP));
    }

    public StickerPacks decode() {
        return this.parse(new String(Base64.decode(this.stickers, Base64.NO_WRAP)));
    }

    /**
     * Gson failures are printed and swallowed, so malformed JSON gives null.
     */
    private StickerPacks parse(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json,StickerPacks.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
