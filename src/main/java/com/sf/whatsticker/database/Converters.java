/*
 * Room type converters that store a List<String> as a JSON array string through Gson and read it
 * back. A list holding "a" and "b" is stored as ["a","b"], and a null list is stored as the text
 * null.
 */
package com.sf.whatsticker.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {

    @TypeConverter
    public static List<String> fromString(String value) {
        Type listType = new TypeToken<List<String>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(List<String> list) {
        return new Gson().toJson(list);
    }
}
