package com.fendeno.emilocker.retailer.ui.activities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Reads fields of the JSON replies (JsonObject) that the screens show; absent or null reads as "" / 0. */
final class JsonFields {

    private JsonFields() { }

    /**
     * An absent key or JSON null gives "". Numbers come back as their text, e.g. 5 gives "5".
     */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The array under key, or an empty one. */
    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Any failure, whether an absent key, JSON null or non-numeric text, gives 0. The string "12"
     * gives 12.
     */
    static int intOf(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
