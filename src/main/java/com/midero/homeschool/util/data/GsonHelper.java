/*
 * Converts JSON text or trees to beans and lists through a shared plain Gson. Beans go back to
 * JSON either plainly or through a second Gson that skips fields annotated ObjectFieldExclude. The
 * parsing methods catch exceptions from parsing and conversion: empty input, a JSON null, a
 * missing key or a parse failure returns null, and a failure is logged. The keyed readers go
 * through member, which parses the text once and picks one member of its top-level object.
 */
package com.midero.homeschool.util.data;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.util.annotate.ObjectFieldExclude;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;

/**
 * JSON to beans and back for the J5 code. Text that does not parse gives null.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();
    /**
     * This Gson is built once. Its strategy checks each field for the ObjectFieldExclude
     * annotation and never skips a whole class.
     */
    private static final Gson GSON_EXCLUDE = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(ObjectFieldExclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    public static <T> T objectFromData(Class<T> clazz, String data) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without calling Gson.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return GSON.fromJson(data, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }

    public static <T> T objectFromData(Class<T> clazz, JsonElement data) {
        // A JsonNull element returns null here instead of being passed to Gson.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(data, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }

    /**
     * Reads the member named key of the JSON object in data as the bean.
     */
    public static <T> T objectFromData(Class<T> clazz, String data, String key) {
        // member already returns null for empty text, a root that is not an object, an absent key
        // or a JSON null value, so here only the bean conversion can still fail.
        JsonElement element = member(data, key);
        if (element == null) {
            return null;
        }
        try {
            return GSON.fromJson(element, clazz);
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }

    /**
     * The TypeToken carries the element type. ArrayList<T> alone would lose T at run time, and
     * Gson would then produce maps instead of beans.
     */
    public static <T> ArrayList<T> objectArrayFromData(String data, TypeToken<ArrayList<T>> typeToken) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return GSON.fromJson(data, typeToken.getType());
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }

    /**
     * Reads the array under key of the JSON object in data.
     */
    public static <T> ArrayList<T> objectArrayFromData(String key, String data, TypeToken<ArrayList<T>> typeToken) {
        // The arguments come in the order key, then data, which is the reverse of the keyed
        // objectFromData.
        JsonElement element = member(data, key);
        if (element == null) {
            return null;
        }
        try {
            return GSON.fromJson(element, typeToken.getType());
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }

    public static String toJsonString(Object object) {
        // Fields marked ObjectFieldExclude are written too; use the two-argument form to leave
        // them out.
        return GSON.toJson(object);
    }

    /**
     * With excludeMarked the fields marked ObjectFieldExclude are left out.
     */
    public static String toJsonString(Object object, boolean excludeMarked) {
        return excludeMarked ? GSON_EXCLUDE.toJson(object) : GSON.toJson(object);
    }

    public static String getStringKeyValue(JsonObject json, String key, String defValue) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
            return defValue;
        }
        JsonElement element = json.get(key);
        // A string, number or boolean comes back as its text, so 5 gives "5". An object or array
        // comes back as its JSON text.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static int getIntKeyValue(JsonObject json, String key, int defValue) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
            return defValue;
        }
        try {
            // getAsInt accepts a numeric string such as "7". Text that is not a number throws, and
            // that is caught to give defValue.
            return json.get(key).getAsInt();
        } catch (Exception e) {
            return defValue;
        }
    }

    private static JsonElement member(String data, String key) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(data);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement element = root.getAsJsonObject().get(key);
            return element == null || element.isJsonNull() ? null : element;
        } catch (Exception e) {
            LogUtil.e("GsonHelper", e.toString());
            return null;
        }
    }
}
