/*
 * Extends the database sticker pack entity with a public list of its sticker entities, which
 * starts empty.
 */
package com.sf.whatsticker;

import java.util.ArrayList;
import java.util.List;

public class StickerPacks extends com.sf.whatsticker.database.entity.StickerPack {
    public List<com.sf.whatsticker.database.entity.Sticker> stickers;
    public StickerPacks() {
        stickers = new ArrayList<>();
    }
}
