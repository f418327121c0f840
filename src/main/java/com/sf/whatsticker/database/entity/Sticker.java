/*
 * Stores one sticker as a Room table row, tied to its pack through the pack identifier text.
 */
package com.sf.whatsticker.database.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.sf.whatsticker.database.Converters;

import java.util.List;

@Entity
public class Sticker {


    /**
     * Room assigns this on insert while it is left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @NonNull
    public String sticker_pack_id;

    public String image_file;

    public String image_data;

    /**
     * A list has no column type, so Converters maps it to and from one stored value.
     */
    @TypeConverters({Converters.class})
    public List<String> emojis;

    public long size;

    public String imageFileName;

}
