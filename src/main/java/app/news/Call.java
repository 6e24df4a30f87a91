package app.news;

import java.io.IOException;

public interface Call {
    ApiResponse request();

    ApiHeader execute() throws IOException;

    void enqueue(Callback callback);

    void cancel();

    /**
     * Factory builds a Call from an ApiResponse, the type that request() returns.
     */
    interface Factory {
        Call newCall(ApiResponse request);
    }
}
