/*
 * Converts between JSON and objects of type T through the shared Gson from GsonHolder. Parsing
 * returns null for empty or null input or when no Gson is available, and serialising returns an
 * empty string for a null entity. Only JsonIOException is caught, so a syntax exception from Gson
 * reaches the caller.
 */
package app.news;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

public class JsonHelper<T> {

    /**
     * The TypeToken form keeps generic arguments, such as a List of items, that a plain Class
     * loses to erasure.
     */
    public T fromJsonWithToken(String json, TypeToken<T> type) {
        T entity = null;
        if (!TextUtils.isEmpty(json) && GsonHolder.getGson() != null) {
            try {
                entity = GsonHolder.getGson().fromJson(json, type.getType());
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public T fromJson(String json, Class<T> clazz) {
        T entity = null;
        if (!TextUtils.isEmpty(json) && GsonHolder.getGson() != null) {
            try {
                entity = GsonHolder.getGson().fromJson(json, clazz);
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public String toJson(Object entity) {
        String json = "";
        if (entity != null && GsonHolder.getGson() != null) {
            try {
                json = GsonHolder.getGson().toJson(entity);
            } catch (JsonIOException e) {
            }
        }
        return json;

    }
}
