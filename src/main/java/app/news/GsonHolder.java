/*
 * Holds one shared Gson built with default settings for the whole process.
 */
package app.news;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

    private static Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }
}
