/*
 * One shared Gson instance serves every method. The typed readers first check blankness through
 * StringUtil.isTrimBlank, then catch JsonParseException and IllegalStateException so bad text
 * gives null. The two map readers build on json2Any and swap null for a new HashMap.
 */
package com.calmevel.android.project.http.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Gson helpers. The readers return null (json2Any, json2Obj) or an empty map (json2MapInt,
 * json2MapInt2) for blank or malformed text instead of throwing.
 */
public class JsonUtil {

    /**
     * A plain new Gson(), unlike BuildApi's LONG_OR_DOUBLE setup, so numbers read into untyped
     * targets come back as Double.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object json2Any(String json, Type type) {
        // Whitespace-only text returns null before Gson sees it; the text "null" is not blank, and
        // Gson also turns it into null.
        if (StringUtil.isTrimBlank(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> T json2Obj(String json, Class<T> clazz) {
        if (StringUtil.isTrimBlank(json)) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * {"0":2.5,"3":1} → {0=2.5, 3=1.0}: edge index to margin.
     */
    public static Map<Integer, Float> json2MapInt(String json) {
        // Gson parses each key string as an Integer, so a key such as "a" fails the whole parse
        // and the caller gets an empty map.
        Object map = json2Any(json, new TypeToken<HashMap<Integer, Float>>() {
        }.getType());
        // The unchecked cast holds because the TypeToken made Gson build a HashMap; either branch
        // gives a mutable map.
        return map == null ? new HashMap<Integer, Float>() : (Map<Integer, Float>) map;
    }

    /**
     * {"fcid":1} → {fcid=1}.
     */
    public static Map<String, Integer> json2MapInt2(String json) {
        Object map = json2Any(json, new TypeToken<HashMap<String, Integer>>() {
        }.getType());
        // Values must be whole numbers, so {"fcid":1.5} fails to parse and yields an empty map.
        return map == null ? new HashMap<String, Integer>() : (Map<String, Integer>) map;
    }
}
