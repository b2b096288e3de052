/*
 * Wraps one shared Gson instance; reading never throws, and parse errors become null or an empty
 * list. Lists are built one element at a time so the element type can be passed as a plain Class.
 */
package com.solrolin.susong.model.utils.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson conversions for what the app keeps in shared preferences. Reading gives null (a bean) or
 * an empty list when the text is empty or not the expected JSON.
 */
public class GsonUtils {
    /**
     * Gson can be used from several threads, so one instance serves all calls.
     */
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (TextUtils.isEmpty(gsonString)) {
            return null;
        }
        try {
            // A syntax error or a type mismatch throws a RuntimeException, which is caught here;
            // the text "null" also gives null.
            return gson.fromJson(gsonString, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        if (TextUtils.isEmpty(gsonString)) {
            return list;
        }
        try {
            JsonElement element = JsonParser.parseString(gsonString);
            // JSON that is valid but not an array, such as an object, gives the empty list.
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    list.add(gson.fromJson(item, cls));
                }
            }
        } catch (RuntimeException e) {
            // One bad element empties the whole list, so callers never get a partial one.
            list.clear();
        }
        return list;
    }
}
