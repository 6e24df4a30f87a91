package app.news;

import java.io.IOException;

public interface Handler2 {

    ApiResponse intercept(ApiRequest request, ApiHeader header) throws IOException;

    /**
     * EMPTY answers every request with null, so callers must handle a null response.
     */
    Handler2 EMPTY = new Handler2() {
        @Override
        public ApiResponse intercept(ApiRequest request, ApiHeader ah) {

            return null;
        }
    };
}
