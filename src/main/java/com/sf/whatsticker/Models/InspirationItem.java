/*
 * Pairs a type string with a raw Gson JsonObject that is left unparsed.
 */
package com.sf.whatsticker.Models;

import com.google.gson.JsonObject;

public class InspirationItem {
    public String type;
    public JsonObject data;
}
