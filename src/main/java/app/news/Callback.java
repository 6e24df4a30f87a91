package app.news;

import java.io.IOException;

public interface Callback
{
    /**
     * Receives the Call with an ApiHeader and may itself throw IOException.
     */
    public void onResponse(Call call,ApiHeader callback)throws IOException;

    public void onFailure(Call call,IOException e);
}
