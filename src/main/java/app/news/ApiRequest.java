/*
 * Collects a URL, a method, params, a JSON body and a tag through chained setters, then turns them
 * into an OkHttp Request. execute hands that request to DownloadFactory's queue, whose receiver
 * parses the body with the GsonCallback and sends success or failure back to it.
 */
package app.news;

import com.lzy.okhttputils.model.HttpParams;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the server: HttpParams go as query fields on GET and as form fields on POST,
 * a JSON string goes as an application/json body. The tag is what cancelRequests matches.
 */
public class ApiRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String url;
    private boolean post;
    private HttpParams params;
    private String json;
    private Object tag;

    public ApiRequest(String url) {
        this.url = url;
    }

    ApiRequest post() {
        post = true;
        return this;
    }

    ApiRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    ApiRequest json(String json) {
        this.json = json;
        // Setting JSON also forces POST, so json() on a request that post() never touched still
        // posts.
        post = true;
        return this;
    }

    ApiRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Builds one of three shapes: GET puts params in the query, POST with JSON sends only the JSON
     * body and ignores params, and POST without JSON sends params as a form. A POST with no params
     * sends an empty form.
     */
    Request build() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        Request.Builder builder = new Request.Builder().tag(tag);
        if (!post) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        } else if (json != null) {
            builder.post(RequestBody.create(JSON, json));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                    // A null value is sent as an empty field rather than being left out.
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.post(form.build());
        }
        return builder.url(urlBuilder.build()).build();
    }

    <T> void execute(final GsonCallback<T> callback) {
        // prepareRequest runs before build, so anything it sets on this request ends up in the
        // Request.
        callback.prepareRequest(this);
        final Request request = build();
        DownloadFactory.getInstance().enqueue(request, new DownloadFactory.Receiver() {
            @Override
            Object read(Response response) throws Exception {
                // The raw body string goes to the callback's parse, and its result is what success
                // receives.
                return callback.parse(response.body().string());
            }

            @Override
            @SuppressWarnings("unchecked")
            void success(Object result, Response response) {
                // fromCache is always false on this path.
                callback.onSuccess(false, (T) result, request, response);
            }

            @Override
            void error(Call call, Response response, ApiException apiException, Exception e) {
                callback.handleError(false, call, response, apiException, e);
            }
        });
    }
}
