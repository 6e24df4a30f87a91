/*
 * A hook that receives an ApiRequest with its Response and may return a Request; EMPTY is a
 * do-nothing implementation that returns null for every call.
 */
package app.news;

import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;

public interface RequestInterceptor {

    Request intercept(ApiRequest request, Response response) throws IOException;

    /**
     * EMPTY answers every request with null, so callers must handle a null response.
     */
    RequestInterceptor EMPTY = new RequestInterceptor() {
        @Override
        public Request intercept(ApiRequest request, Response response) {

            return null;
        }
    };
}
