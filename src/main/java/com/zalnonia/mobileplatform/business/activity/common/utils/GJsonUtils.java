/*
 * Small Gson helpers reached through a single INSTANCE: one reads a JSON element as a string and
 * gives an empty string for null, the other parses text into a JsonObject with a fresh Gson.
 */
package com.zalnonia.mobileplatform.business.activity.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public enum  GJsonUtils {
    INSTANCE;

    public String getStringValue(JsonElement e) {
        return e == null ? "" : e.getAsString();
    }

    public JsonObject string2JsonObject(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, JsonObject.class);
    }

}
