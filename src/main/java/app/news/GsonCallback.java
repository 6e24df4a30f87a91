/*
 * Subclasses receive a server reply already unwrapped from its code/msg/data envelope. parse takes
 * the reply text and either returns data converted to the target type or throws ApiException for a
 * non-zero code. The target type comes from a Class or a TypeToken given at construction.
 * handleError logs unless the callback is quiet, and prepareRequest is an empty hook.
 */
package app.news;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the envelope {"code","msg","data"}: code 0 hands data, parsed into T, to onSuccess (when T
 * is String, data's raw JSON text); any other code reaches handleError as an ApiException.
 */
public abstract class GsonCallback<T> {

    final Context context;
    private final Type type;
    // The meaning of the first flag of the four-argument constructor is not visible in its caller.
    private final boolean quiet;

    public GsonCallback(Context context, Class<T> clazz) {
        this(context, clazz, false, false);
    }

    /**
     * A TypeToken carries generic targets, such as a list of beans, that a Class cannot express;
     * this constructor always leaves quiet false.
     */
    public GsonCallback(Context context, TypeToken<T> typeToken) {
        this.context = context;
        this.type = typeToken.getType();
        this.quiet = false;
    }

    /**
     * quiet: failures are not logged.
     */
    public GsonCallback(Context context, Class<T> clazz, boolean flag, boolean quiet) {
        this.context = context;
        this.type = clazz;
        this.quiet = quiet;
    }

    public void prepareRequest(ApiRequest request) {
    }

    public abstract void onSuccess(boolean fromCache, T body, Request request, Response response);

    public void handleError(boolean fromCache, Call call, Response response,
                            ApiException apiException, Exception e) {
        if (!quiet) {
            String url = call == null ? "" : call.request().url().toString();
            if (apiException != null) {
                Log.w("GsonCallback", url + " code " + apiException.getCode() + ": " + apiException.getMessage());
            } else {
                Log.w("GsonCallback", url + " failed", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    T parse(String text) throws Exception {
        // Text that is not a JSON object, or that has no numeric code, throws an ordinary
        // exception here rather than an ApiException.
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        int code = root.get("code").getAsInt();
        if (code != 0) {
            JsonElement msg = root.get("msg");
            // A missing or JSON-null msg becomes an empty message, so {"code":3} throws an
            // ApiException with code 3.
            throw new ApiException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = root.get("data");
        // For String targets, a JSON string gives its unquoted value and any other JSON gives its
        // text: data "abc" yields abc, and data {"a":1} yields {"a":1}.
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
                return (T) data.getAsString();
            }
            return (T) data.toString();
        }
        // Other targets go through the shared Gson; a missing data field yields null.
        return GsonHolder.getGson().fromJson(data, type);
    }
}
