/*
 * Stores and reads app-local key/value settings in one SharedPreferences file named by PREFS_NAME,
 * opened in private mode (0) on every call. Each setter opens an editor, writes one key and
 * commits synchronously, so the value is on disk before the call returns. Getters fall back to 0,
 * 0L, null or false when a key is absent. String lists are flattened into numbered keys by
 * saveArray and rebuilt by loadArray.
 */
package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SimpleLocalStorage {
	/**
	 * Public and not final: reassigning it makes every later call in this class read and write a
	 * different preferences file.
	 */
	public static String PREFS_NAME = "FevaworksProjectTemp";

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = p.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = p.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = p.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = p.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		return p.getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		return p.getLong(key, 0);
	}

	public static String getString(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		return p.getString(key, null);
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		return p.getBoolean(key, false);
	}
	
	/*Save array   */
	public static boolean saveArray(Context context, String arrayName, ArrayList<String> array) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = p.edit();
	    editor.putInt(arrayName + "_size", array.size());
	    for (int i = 0; i < array.size(); i++) {
	    	editor.remove(arrayName + "_" + i);
	    	editor.putString(arrayName + "_" + i, array.get(i));	    	
	    }
	    return editor.commit();
	}
	
	/*Get array   */
	public static ArrayList<String> loadArray(Context context, String arrayName) {
		ArrayList<String> array =  new ArrayList<String>();
	    SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
	    // Only indices below the stored size are read, so entries left over from an earlier,
	    // longer list are ignored; a name never saved gives size 0 and an empty list.
	    int size = p.getInt(arrayName + "_size", 0);
	    for (int i = 0; i < size; i++) {	    	
	    	array.add(p.getString(arrayName + "_" + i, null));
	    }
	    return array;            
	}   

	/**
	 * Removes every key in the file, including all the entries written by saveArray.
	 */
	public static void clearAll(Context context) {
		SharedPreferences p = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = p.edit();
		editor.clear();
		editor.commit();
	}
}
