package app.news;

import java.io.IOException;
import okhttp3.Request;
import okhttp3.Response;

public interface Handler2 {

    Request intercept(ApiRequest request, Response header) throws IOException;

    /**
     * EMPTY answers every request with null, so callers must handle a null response.
     */
    Handler2 EMPTY = new Handler2() {
        @Override
        public Request intercept(ApiRequest request, Response ah) {

            return null;
        }
    };
}
