package com.bratalix.plamreading.utils.okhttp;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON text to entities with Gson (a field's name is its JSON key).
 */
public class JsonGenericsSerializable {
    /**
     * One Gson serves every call. type may be generic, such as a list of entities.
     */
    private final Gson mGson = new Gson();

    public <T> T transform(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
